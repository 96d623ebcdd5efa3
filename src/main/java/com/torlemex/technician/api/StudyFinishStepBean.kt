/*
 * Holds four numbered study step values as plain Ints.
 */
package com.torlemex.technician.api

data class StudyFinishStepBean(
    val step1: Int,
    val step2: Int,
    val step3: Int,
    val step4: Int
)
