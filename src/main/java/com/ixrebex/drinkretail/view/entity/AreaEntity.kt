/*
 * Holds an area record: its code, parentCode and cname value.
 */
package com.ixrebex.drinkretail.view.entity

data class AreaEntity(
    var parentCode:String,
    var cname:String,
    var code:String
)
