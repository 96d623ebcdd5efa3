package com.torlemex.technician.ui.activity.city.adapter

/**
 * The places found by keyword on the address map: name and address of each POI, shown as the
 * places around the map centre are.
 */
class SwitchAddressKeywordAdapter : SwitchAddressAroundAdapter()
