/*
 * Declares StudyRepository as an empty class with no fields or methods.
 */
package com.lorrero.android.safecompus.ui.main.study

class StudyRepository {
}
