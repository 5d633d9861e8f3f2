/*
 * Runs the shared client and server job tests with the host loading the NeoForge build.
 */
package com.cobblemon.vocalized.test

class NeoForgeClientTest : ClientJobsTest("neoforge")

class NeoForgeServerTest : ServerJobsTest("neoforge")
