/*
 * Gives the app its own FileProvider subclass, with no added behavior.
 */
package com.ixrebex.drinkretail.utils

import androidx.core.content.FileProvider

class MyProvider : FileProvider()
