/*
 * Extends JCommonService without adding any behaviour of its own.
 */
package com.torlemex.app.technician.push

import cn.jpush.android.service.JCommonService

class JPushService: JCommonService()
