package com.zalnerex.launcher.common.util.app

/**
 * The size of the home app grid: rows and columns of one page.
 */
class InvariantDeviceProfile(val numRows: Int, val numColumns: Int)
