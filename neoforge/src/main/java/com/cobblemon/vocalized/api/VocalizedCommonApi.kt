package com.cobblemon.vocalized.api

/**
 * Vocalized specific common side API.
 */
interface VocalizedCommonApi
