/*
 * Wraps a single nullable string in an immutable holder.
 */
package com.vellavia.talent.support.utils

class TextHolder(val text: String?)
