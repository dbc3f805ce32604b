/*
 * Empty class with no state or members to call.
 */
package com.lorrero.android.safecompus.ui.main.news

class NewsRepository {

}
