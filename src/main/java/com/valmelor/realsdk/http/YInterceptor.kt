/*
 * OkHttp interceptor that signs each POST form request before sending it. intercept copies the
 * form fields into a map, sign adds sign and sign_type to that map, and the form is then rebuilt
 * with the password and newpwd values passed through Password.encode. To build the signature,
 * filterParams drops empty and reserved keys, mapToUrlParams joins the remaining pairs in sorted
 * key order, and md5Sign hashes that string with the VALMELOR_KEY configuration value appended.
 * Requests that are not POST form requests pass through untouched.
 */
package com.valmelor.realsdk.http

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Collections
import valmelor.mobile.framework.configuration.Configuration
import org.apache.commons.codec.digest.DigestUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import valmelor.mobile.support.sign.Password

class YInterceptor : Interceptor {

    /**
     * 签名方式
     */
    private val signType = "MD5"

    /**
     * 字符集
     */
    private val inputCharset = "utf-8"

    /**
     * MD5签名方式
     */
    private fun md5Sign(
        params: String,
        secret: String, inputCharset: String
    ): String =
        DigestUtils.md5Hex(
            encodeBytes(params + secret, inputCharset)
        )

    /**
     * 签名字符串
     *
     * @param parameterMaps 签名参数组
     * @return 签名结果
     */
    private fun signParams(parameterMaps: MutableMap<String, String>): String {
        val params = mapToUrlParams(parameterMaps)
        return when (signType) {
            "MD5" -> md5Sign(
                params,
                Configuration.impl().getString("VALMELOR_KEY"),
                inputCharset
            )
            else -> ""
        }
    }

    /**
     * A null or empty encoding falls back to Kotlin's default UTF-8 conversion; otherwise the
     * named charset is used.
     */
    private fun encodeBytes(source: String, encoding: String?): ByteArray =
        if (encoding == null || encoding == "")
            source.toByteArray()
        else
            try {
                source.toByteArray(Charset.forName(encoding))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                throw RuntimeException(
                    "MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:"
                        .plus(encoding)
                )
            }

    /**
     * 除去数组中的空值和签名参数
     *
     * @param parameterMaps 签名参数组
     * @return 去掉空值与签名参数后的新签名参数组
     */
    private fun filterParams(parameterMaps: MutableMap<String, String>?): MutableMap<String, String> {
        val result = mutableMapOf<String, String>()
        if ((parameterMaps != null) && (parameterMaps.size > 0)) {
            val keys = parameterMaps.keys
            keys.forEach {
                val value = parameterMaps[it]
                // Drops null or empty values and the keys m, a, c, sign and sign_type in any
                // letter case, so those fields are still sent but never covered by the hash.
                if (value != null && value != "" &&
                    !(it.equals("sign", true) ||
                            it.equals("sign_type", true) ||
                            it.equals("m", true) ||
                            it.equals("a", true) ||
                            it.equals("c", true))
                ) {
                    result[it] = value
                }
            }
        }
        return result
    }

    override fun intercept(chain: Interceptor.Chain): Response? {
        var request = chain.request()
        val body = request.body()
        // Only POST requests with a form body are rewritten; a repeated field name keeps just its
        // last value because the fields are collected into a map.
        if (body is FormBody && request.method().equals("POST", true)) {
            val parseMaps = HashMap<String, String>()
            for (i in 0 until body.size()) {
                parseMaps[body.name(i)] = body.value(i)
            }
            //签名
            this.sign(parseMaps)
            //更新表单
            val newFormBuilder = FormBody.Builder()
            // Signing runs before encoding, so the hash covers the plain password and newpwd
            // values; the rebuilt form follows HashMap iteration order, not the original field
            // order.
            parseMaps.keys.forEach {
                val value = parseMaps[it]
                when (it) {
                    "password" ->
                        newFormBuilder.add(
                            it,
                            Password.encode(value)
                        )
                    "newpwd" ->
                        newFormBuilder.add(
                            it,
                            Password.encode(value)
                        )
                    else ->
                        newFormBuilder.add(it, value)
                }
            }
            request = request.newBuilder().method(
                request.method(),
                newFormBuilder.build()
            ).build()
        }
        return chain.proceed(request)
    }

    /**
     * Keys are sorted, then joined as key=value pairs with & between them and none after the last,
     * and values are not URL-encoded. For {b=2, a=1} the result is "a=1&b=2", and an empty map
     * yields an empty string.
     */
    fun mapToUrlParams(map: Map<String, String>): String {
        var querystring = ""
        val list = map.keys.toCollection(ArrayList())
        Collections.sort(list)
        for (i in list.indices) {
            val key = list[i]
            val value = map[key]
            querystring = if (i == list.size - 1) {
                "$querystring$key=$value"
            } else {
                "$querystring$key=$value&"
            }
        }
        return querystring
    }

    fun sign(map: HashMap<String, String>): HashMap<String, String> {
        // The signature is the MD5 hex of the joined parameters with VALMELOR_KEY appended. Earlier
        // sign or sign_type values are filtered out, so they never affect the hash.
        map["sign"] = signParams(
            filterParams(
                map
            )
        )
        // sign_type is added after hashing so it is sent along with the request; the same map is
        // changed in place and returned.
        map["sign_type"] = signType
        return map
    }
}
