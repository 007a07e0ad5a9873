/*
 * Parses a network response in two steps: the mapper turns it into response body info, and the
 * body parser then produces the typed result.
 */
package com.yandex.mobile.ads.impl

class VolleyResponseParser<T : Any> @JvmOverloads constructor(
    private val responseBodyParser: ResponseBodyParser<T>,
    private val volleyMapper: VolleyMapper = VolleyMapper()
) : NetworkResponseParser<T> {

    override fun parseNetworkResponse(networkResponse: NetworkResponse): T {
        val responseBodyInfo = volleyMapper.map(networkResponse)
        return responseBodyParser.parse(responseBodyInfo)
    }

}
