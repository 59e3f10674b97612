package com.ixrebex.drinkretail.utils.interfaces

/**
 * Told which row of a region column the user tapped.
 */
interface AreaInterface {
    fun areaPos(pos: Int)
}
