/*
 * Carries one qualification certificate; @Parcelize generates the Parcelable code, so it can
 * travel in an Intent or Bundle.
 */
package com.torlemex.technician.api

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class QualificationCertificateBean(
    val id: Int,
    val name: String?,
    var photoPath: String?,
    val techId: Int,
    val type: Int
) : Parcelable
