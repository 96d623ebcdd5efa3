package com.torlemex.technician.bus

/**
 * 更改技师师资证书照成功
 */
class UpdateQualificationCertificatePhotoEventSuccess
