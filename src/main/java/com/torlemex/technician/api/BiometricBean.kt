/*
 * Holds two integer states, one for fingerprint and one for face.
 */
package com.torlemex.technician.api

data class BiometricBean(val fingerprintState: Int,
                         val peopleFaceState: Int)
