package com.selverio.facet.lib.domain.util

/**
 * Applies function from the first element onward; an empty list returns acc unchanged.
 */
fun<A,B> List<A>.foldLeft(acc:B,function: (B, A) -> B):B{
    var mAcc = acc
    var mList = this
    while (mList.isNotEmpty()){
        // the rest of the list is taken before the function runs
        val mRest = mList.drop(1)
        mAcc = function(mAcc,mList[0])
        mList = mRest
    }
    return mAcc
}
