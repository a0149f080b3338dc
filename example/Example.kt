/*
 * Sets up a small product catalogue with brand, colour and price facets and the filters that go
 * with them, and runs the library's facet use case over it. The facets and filters for a key are
 * paired only by the string in their `FacetKey`. Spring builds the use case from
 * `FacetConfiguration` and the three facet classes. `main` then runs the use case over four sample
 * products with several filter sets. For each set it prints the products and each facet value's
 * metadata, or the error when no facet exists for a filter's key.
 */
package com.selverio.facet.example

import com.selverio.facet.lib.*
import org.springframework.context.annotation.AnnotationConfigApplicationContext

// An application using the library: its own product, facets, filters and range, wired by Spring

data class Product(val name: String, val brand: String, val colors: List<String>, val price: Int)

data class PriceRange(override val min: Int, override val max: Int) : Range<Int> {
    /**
     * The names are fully qualified because an unqualified `minOf(a, b)` inside this class would
     * resolve to this member and recurse forever.
     */
    override fun minOf(a: Int, b: Int) = kotlin.comparisons.minOf(a, b)
    override fun maxOf(a: Int, b: Int) = kotlin.comparisons.maxOf(a, b)
}

class BrandFacet : ContentFacet<String, Product> {
    override val key = FacetKey("brand")
    override val priority = 1
    override val metadataRequired = true
    override fun extractInitValue(): (Product) -> String = { it.brand }
    override fun filterFunc(): (Product, String) -> Boolean = { product, brand -> product.brand == brand }
    /**
     * Brand is a single value, so a matching product needs no narrowing and is returned unchanged.
     */
    override fun refineProduct(): (Product, String) -> Product = { product, _ -> product }
}

class ColorFacet : CollectionFacet<String, Product> {
    override val key = FacetKey("color")
    override val priority = 1
    override val metadataRequired = true
    override fun extractInitValue(): (Product) -> Collection<String> = { it.colors }
    /**
     * A product matches when any of its colours is in the filter, e.g. the phone (red, black)
     * matches [red, white], but the laptop (black, silver) does not.
     */
    override fun filterFunc(): (Product, Collection<String>) -> Boolean = { product, colors -> product.colors.any { it in colors } }
    /**
     * This narrows a matching product to the selected colours while keeping its own order. For
     * example, the phone with filter [red] becomes a product with colours [red].
     */
    override fun refineProduct(): (Product, Collection<String>) -> Product =
        { product, colors -> product.copy(colors = product.colors.filter { it in colors }) }
}

class PriceFacet : RangeFacet<Int, Product> {
    override val key = FacetKey("price")
    override val priority = 2
    override val metadataRequired = true
    /**
     * Each product contributes a one-point range at its own price, such as 500..500 for the phone,
     * and the range merger widens these into one span.
     */
    override fun extractInitValue(): (Product) -> Range<Int> = { PriceRange(it.price, it.price) }
    /**
     * Both bounds are inclusive, so 250..600 keeps the phone (500) and the tablet (300).
     */
    override fun filterFunc(): (Product, Range<Int>) -> Boolean = { product, range -> product.price in range.min..range.max }
    override fun refineProduct(): (Product, Range<Int>) -> Product = { product, _ -> product }
}

data class BrandFilter(override val value: String) : ContentFilter<String> {
    override val key = FacetKey("brand")
}

data class ColorFilter(override val values: Collection<String>) : CollectionFilter<String> {
    override val key = FacetKey("color")
}

/**
 * The key defaults to "price" but can be replaced, as the "size 1-2" case below does to aim a
 * filter at a key that has no facet.
 */
data class PriceFilter(override val range: Range<Int>, override val key: FacetKey = FacetKey("price")) : RangeFilter<Int>

val phone = Product("phone", "Apple", listOf("red", "black"), 500)
val laptop = Product("laptop", "Dell", listOf("black", "silver"), 1000)
val tablet = Product("tablet", "Samsung", listOf("red", "white"), 300)
val watch = Product("watch", "Apple", listOf("white"), 200)
val products = listOf(phone, laptop, tablet, watch)

/**
 * `getBean` is given the raw class, so the generic type argument `Product` can only be restored
 * with an unchecked cast.
 */
@Suppress("UNCHECKED_CAST")
fun facetUseCase(): FacetUseCase<Product> =
    AnnotationConfigApplicationContext(
        FacetConfiguration::class.java, BrandFacet::class.java, ColorFacet::class.java, PriceFacet::class.java
    ).getBean(FacetUseCase::class.java) as FacetUseCase<Product>

fun main() {
    val facetUseCase = facetUseCase()
    mapOf<String, List<Filter<*>>>(
        "no filter" to emptyList(),
        "brand Apple" to listOf(BrandFilter("Apple")),
        "colour red or white" to listOf(ColorFilter(listOf("red", "white"))),
        "price 250-600" to listOf(PriceFilter(PriceRange(250, 600))),
        "brand Apple and colour white" to listOf(BrandFilter("Apple"), ColorFilter(listOf("white"))),
        "size 1-2" to listOf(PriceFilter(PriceRange(1, 2), key = FacetKey("size"))),
    ).forEach { (name, filters) ->
        println("== $name")
        // The two branches separate a successful result from a lookup failure, such as the "size"
        // filter.
        when (val output = facetUseCase.filter(products, filters)) {
            is ValidFacetOutput -> {
                output.products.forEach { println("product: $it") }
                // Each metadata entry is printed under its facet key string and value, e.g. "brand
                // Apple".
                output.facetsMetadata.forEach { (info, metadata) -> println("  ${info.key.key} ${info.value}: $metadata") }
            }
            is NoFacetOutput -> println("error: ${output.error.message}")
        }
    }
}
