/*
 * Loads dial codes from the countries.txt asset on the IO dispatcher, reading each line as
 * digits;region;format and skipping lines that don't match. Regions become country names in the
 * default locale, the results are sorted by that name, and any IOException yields an empty list.
 * getCountryCodes wraps the same load in a Flow that emits once per collection.
 */
package ru.zenrara.valsavo.intercom.module.coutry_code

import android.content.res.Resources
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class CountryCodeProvider(
    private val resources: Resources
) {
    fun getCountryCodes(): Flow<List<CountryCode>> = flow {
        emit(getCodes())
    }

    suspend fun getCodes(): List<CountryCode> = withContext(Dispatchers.IO) {
        // find() takes the first match anywhere in a line; for "44;GB;#### ######" the groups give
        // +44, GB and "#### ######".
        val pattern = Pattern.compile("([0-9]+);(.*?);(.*)")
        return@withContext try {
            val countries = mutableListOf<CountryCode>()
            val inputStream = resources.assets.open("countries.txt")
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            bufferedReader.use {
            var line = bufferedReader.readLine()
            while (line != null) {
                val matcher = pattern.matcher(line)

                if (matcher.find()) {
                    val dialCode = "+${matcher.group(1)}"
                    val countryCode = matcher.group(2)?.let {
                        Locale("", it).displayCountry
                    }
                    // Non-breaking spaces keep a format such as "#### ######" on one line when
                    // displayed.
                    val format = matcher.group(3)?.replace(" ", "\u00A0")
                    if (countryCode != null && format != null) {
                        countries.add(
                            CountryCode(dialCode, countryCode, format)
                        )
                    }
                }
                line = bufferedReader.readLine()
            }
            }


            countries.sortedBy { s -> s.country }
        }catch (e: IOException) {
            emptyList()
        }
    }
}
