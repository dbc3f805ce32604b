package com.lorrero.android.safecompus.ui.main.daily

/**
 * 即日起日报界面对应的仓库类
 */
class DailyRepository {

}
