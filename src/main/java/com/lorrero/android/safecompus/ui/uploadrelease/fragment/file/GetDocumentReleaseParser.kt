/*
 * Parses the paged study-file response into a raw String for manual JSON reading.
 */
package com.lorrero.android.safecompus.ui.uploadrelease.fragment.file

import rxhttp.wrapper.parse.SimpleParser

class GetDocumentReleaseParser : SimpleParser<String>(){
}
