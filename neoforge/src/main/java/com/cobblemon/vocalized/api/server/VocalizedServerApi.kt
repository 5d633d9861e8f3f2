package com.cobblemon.vocalized.api.server

/**
 * Vocalized specific server side API.
 */
interface VocalizedServerApi
