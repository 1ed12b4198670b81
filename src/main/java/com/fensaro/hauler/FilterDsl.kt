package com.fensaro.hauler

/**
 * Keeps an outer builder's members out of reach inside a nested `not`, `and` or `or` block.
 */
@DslMarker
annotation class FilterDsl
