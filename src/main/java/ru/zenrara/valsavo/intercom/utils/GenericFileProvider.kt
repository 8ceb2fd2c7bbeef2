/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package ru.zenrara.valsavo.intercom.utils

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
