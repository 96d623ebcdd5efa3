/*
 * Holds a qualification id and name, plus a nullable photo path that defaults to empty.
 */
package com.torlemex.technician.api

data class CatalogQualification(var qualificationId: Int, var qualificationName: String, var qualificationPhotoPath: String? = "")
