package com.dradavia.personifyevents.business.analytics

/** The analytics detail string: where, which key, which value, e.g. "BoothProfile|BoothID=501". */
fun detail(a: String, b: String, c: String): String = "$a|$b=$c"
