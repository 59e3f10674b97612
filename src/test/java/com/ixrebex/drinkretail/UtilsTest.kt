package com.ixrebex.drinkretail

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.utils.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The readers every list and detail screen shows its server data through. */
class UtilsTest {
    @Test
    fun createTimeIsShownOnlyFromTheServersFormat() {
        assertEquals("2020-05-07 14:30:00", DateUtils.switchCreateTime("2020-05-07T14:30:00.000+0000"))
        assertEquals("2020年05月07日", DateUtils.switchYMDCreateTime("2020-05-07T14:30:00"))
        assertNull(DateUtils.switchCreateTime("2020-05-07 14:30:00"))
        assertNull(DateUtils.switchCreateTime(null))
        assertNull(DateUtils.switchYMDCreateTime(null))
    }

    @Test
    fun fieldReadersTurnBlankIntoDefaultsAndCutFractions() {
        // Gson hands the presenters every number as a double ("3.0"); missing or blank fields read as defaults
        val json = JSONObject.parseObject("""{"n":"3.7","d":"100.5","s":"  ","name":"张伟"}""")
        assertEquals(3, DataUtils.getIntData(json, "n"))
        assertEquals(100.5, DataUtils.getDoubelData(json, "d"), 0.0)
        assertEquals(0, DataUtils.getIntData(json, "missing"))
        assertEquals("", DataUtils.getData(json, "s"))
        assertEquals("张伟", DataUtils.getData(json, "name"))
    }
}
