/*
 * Runs the shared client and server job tests with the host loading the Fabric build.
 */
package com.cobblemon.vocalized.test

class FabricClientTest : ClientJobsTest("fabric")

class FabricServerTest : ServerJobsTest("fabric")
