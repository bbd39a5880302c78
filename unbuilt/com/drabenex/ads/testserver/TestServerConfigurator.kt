/*
 * Adds no members to ServerSupportConfigurator; it only names test-server configurators.
 */
package com.drabenex.ads.testserver

import com.drabenex.ads.core.config.ServerSupportConfigurator

interface TestServerConfigurator : ServerSupportConfigurator
