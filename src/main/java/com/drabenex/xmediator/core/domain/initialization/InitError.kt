/*
 * Declares a class with no properties, constructor arguments or behavior of its own.
 */
package com.drabenex.xmediator.core.domain.initialization

class InitError
