/*
 * Drives the use case built by the example's Spring wiring over the four sample products. It
 * checks what the use case prints, which products it returns, and the count, selected and disabled
 * flags it reports per facet value. Within one key, filters combine as "any". Across keys, they
 * must all match. Metadata is compared through helpers that cast to `ValidFacetOutput` and key
 * each entry as "key=value", e.g. "brand=Apple" or "price=200-1000". One test builds a second
 * context with a test-only facet to show that counting sees products after they have been refined.
 */
package com.selverio.facet.lib

import com.selverio.facet.example.*
import com.selverio.facet.lib.ValidFacetOutput.FacetMetadata
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.context.annotation.AnnotationConfigApplicationContext
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class FacetUseCaseTest {

    private val facetUseCase = facetUseCase()

    /**
     * The cast throws if the use case returned `NoFacetOutput`, which fails the test.
     */
    private fun FacetOutput<Product>.products() = (this as ValidFacetOutput).products

    private fun FacetOutput<Product>.metadata() =
        (this as ValidFacetOutput).facetsMetadata.mapKeys { (info, _) -> "${info.key.key}=${info.value}" }

    @Test
    fun `the Spring context builds a use case that filters and prints its execution time`() {
        val out = ByteArrayOutputStream()
        val console = System.out
        // Standard output is captured so the execution-time line can be asserted. It is restored
        // in `finally` so that a throwing filter call cannot leave later tests writing into the
        // buffer.
        System.setOut(PrintStream(out))
        val output = try {
            facetUseCase.filter(products, listOf(BrandFilter("Dell")))
        } finally {
            System.setOut(console)
        }

        assertEquals(listOf(laptop), output.products())
        assertTrue(out.toString().startsWith("LIB TOTAL EXECUTION TIME: "))
    }

    @Test
    fun `without filters every product is returned with metadata for each facet value`() {
        val output = facetUseCase.filter(products, emptyList())

        assertEquals(products, output.products())
        // Red is counted on the phone and the tablet, giving 2. The price facet spans 200 (watch)
        // to 1000 (laptop) over all 4 products.
        assertEquals(
            mapOf(
                "brand=Apple" to 2, "brand=Dell" to 1, "brand=Samsung" to 1,
                "color=[red]" to 2, "color=[black]" to 2, "color=[white]" to 2, "color=[silver]" to 1,
                "price=200-1000" to 4,
            ).mapValues { FacetMetadata(elements = it.value, disabled = false, selected = false) },
            output.metadata()
        )
    }

    @Test
    fun `content filters on one key match any of their values`() {
        val output = facetUseCase.filter(products, listOf(BrandFilter("Apple"), BrandFilter("Dell")))

        assertEquals(listOf(phone, laptop, watch), output.products())
        val metadata = output.metadata()
        assertEquals(FacetMetadata(elements = 2, disabled = false, selected = true), metadata["brand=Apple"])
        assertEquals(FacetMetadata(elements = 1, disabled = false, selected = true), metadata["brand=Dell"])
        // Samsung is still counted, with 1, even though no filter selects it.
        assertEquals(FacetMetadata(elements = 1, disabled = false, selected = false), metadata["brand=Samsung"])
    }

    @Test
    fun `collection filters on one key are joined and refine the products to their values`() {
        val output = facetUseCase.filter(products, listOf(ColorFilter(listOf("red")), ColorFilter(listOf("white"))))

        assertEquals(listOf(phone.copy(colors = listOf("red")), tablet, watch), output.products())
        val metadata = output.metadata()
        assertEquals(FacetMetadata(elements = 2, disabled = false, selected = true), metadata["color=[red]"])
        assertEquals(FacetMetadata(elements = 2, disabled = false, selected = true), metadata["color=[white]"])
        // Silver is only on the laptop, which matches neither selected colour. It is reported with
        // 0 elements and marked disabled.
        assertEquals(FacetMetadata(elements = 0, disabled = true, selected = false), metadata["color=[silver]"])
    }

    @Test
    fun `a range filter keeps the products inside it and the range facet spans all products`() {
        val output = facetUseCase.filter(products, listOf(PriceFilter(PriceRange(250, 600))))

        assertEquals(listOf(phone, tablet), output.products())
        // The price facet keeps the full 200-1000 span and a count of 4 even though only 2
        // products pass the filter.
        assertEquals(FacetMetadata(elements = 4, disabled = false, selected = true), output.metadata()["price=200-1000"])
    }

    @Test
    fun `filters on several keys must all match, and each key is counted without its own filter`() {
        val output = facetUseCase.filter(
            products,
            listOf(BrandFilter("Apple"), ColorFilter(listOf("red")), PriceFilter(PriceRange(150, 600)))
        )

        // Only the phone is Apple, red and priced within 150-600. The watch is white, and the
        // tablet is Samsung.
        assertEquals(listOf(phone.copy(colors = listOf("red"))), output.products())
        val metadata = output.metadata()
        assertEquals(FacetMetadata(elements = 1, disabled = false, selected = true), metadata["brand=Apple"])
        assertEquals(FacetMetadata(elements = 0, disabled = true, selected = false), metadata["brand=Dell"])
        // Samsung counts 1 because the tablet matches red and 300 when the brand filter is left
        // out. Dell counts 0 because the laptop has no red.
        assertEquals(FacetMetadata(elements = 1, disabled = false, selected = false), metadata["brand=Samsung"])
        assertEquals(FacetMetadata(elements = 1, disabled = false, selected = true), metadata["price=200-1000"])

        // the colour filter refines the phone into a single colour product, which it was not before
        @Suppress("UNCHECKED_CAST")
        val withSingleColor = AnnotationConfigApplicationContext(
            FacetConfiguration::class.java, BrandFacet::class.java, ColorFacet::class.java, SingleColorFacet::class.java
        ).getBean(FacetUseCase::class.java) as FacetUseCase<Product>
        // With the Apple and red filters, the refined phone has one colour, so "single color=true"
        // counts it. The watch is excluded by the colour filter.
        val refined = withSingleColor.filter(products, listOf(BrandFilter("Apple"), ColorFilter(listOf("red")))).metadata()
        assertEquals(FacetMetadata(elements = 1, disabled = false, selected = false), refined["single color=true"])
        assertEquals(FacetMetadata(elements = 0, disabled = true, selected = false), refined["single color=false"])
    }

    @Test
    fun `an unknown facet key gives a NoFacetOutput and any other failure is thrown`() {
        assertEquals(
            NoFacetOutput<Product>(FacetError.FacetNotFound("Facet not found: FacetKey(key=size)")),
            facetUseCase.filter(products, listOf(PriceFilter(PriceRange(1, 2), key = FacetKey("size"))))
        )
        // This is a content filter on a key whose facet is a collection facet.
        val colorAsContent = object : ContentFilter<String> {
            override val key = FacetKey("color")
            override val value = "red"
        }
        // The filter-type mismatch is not turned into `NoFacetOutput`. Instead, the cast fails and
        // the exception escapes the use case.
        assertThrows<ClassCastException> { facetUseCase.filter(products, listOf(colorAsContent)) }
    }

    @Test
    fun `no products give no products and no metadata`() {
        // With no products, the result is a valid output with no products and an empty metadata
        // map rather than an error.
        assertEquals(ValidFacetOutput<Product>(emptyList(), emptyMap()), facetUseCase.filter(emptyList(), emptyList()))
    }
}

/**
 * This facet is used only by the refinement test. Its value is whether a product has exactly one
 * colour, so refining a product's colours can change it.
 */
class SingleColorFacet : ContentFacet<Boolean, Product> {
    override val key = FacetKey("single color")
    override val priority = 1
    override val metadataRequired = true
    override fun extractInitValue(): (Product) -> Boolean = { it.colors.size == 1 }
    override fun filterFunc(): (Product, Boolean) -> Boolean = { product, single -> (product.colors.size == 1) == single }
    override fun refineProduct(): (Product, Boolean) -> Product = { product, _ -> product }
}
