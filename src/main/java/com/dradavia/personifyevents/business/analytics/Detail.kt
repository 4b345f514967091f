package com.dradavia.personifyevents.business.analytics

/** The analytics detail string: where, which key, which value, e.g. "BoothProfile|BoothID=501". */
fun detail(screen: String, key: String, value: String): String = "$screen|$key=$value"
