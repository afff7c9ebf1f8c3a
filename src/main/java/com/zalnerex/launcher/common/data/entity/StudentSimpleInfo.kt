package com.zalnerex.launcher.common.data.entity

/**
 * 学生简单信息Model
 */

data class StudentSimpleInfo(

        var id:Long?,

        var name: String?

)
