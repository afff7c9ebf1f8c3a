package com.zalnerex.launcher.common.data.entity

/**
 * 资源数据Bean
 *
 */

data class ResourceUpdateBean(

        var dataCodes:String?,

        var intervalTime:Long?,

        var version:Long?

)
