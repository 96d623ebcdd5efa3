/*
 * Holds a user-chosen coordinate, city name and address in memory, in one shared instance that is
 * created on first use by createUserSelect. While a field is still at its initial 0.0 or empty
 * value, its getter returns the matching value from UserCurrentLaLongHelp instead.
 */
package com.torlemex.common.utils.location

/**
 * desc   : 用户自己选择的坐标
 */

class UserSelectLaLongInstance {

    companion object {
        private var instance: UserSelectLaLongInstance? = null

        /**
         * The outer check skips the lock once the instance exists. The inner check stops two
         * threads that both passed the outer check from each creating an instance.
         */
        fun createUserSelect(): UserSelectLaLongInstance? {
            if (instance == null) {
                synchronized(UserSelectLaLongInstance::class.java) {
                    if (instance == null) {
                        instance = UserSelectLaLongInstance()
                    }
                }
            }
            return instance
        }
    }

    // 纬度
    var cityLatitude: Double = 0.0
        get() = if (field == 0.0) {
            UserCurrentLaLongHelp.getLatitude()
        } else {
            field
        }

    // 经度
    var cityLongitude: Double = 0.0
        get() = if (field == 0.0) UserCurrentLaLongHelp.getLongitude() else field


    // 城市名称
    var cityName: String = ""
        get() {
            return if (field.isEmpty()) UserCurrentLaLongHelp.getCityName() else field
        }

    // 地址
    var cityAddress: String = ""
        get() {
            // An empty address falls back to UserCurrentLaLongHelp.getCityName(), not to an
            // address value.
            return if (field.isEmpty()) UserCurrentLaLongHelp.getCityName() else field
        }


}
