package com.lorrero.android.safecompus.model.bean

/**
 * Fields typed Any accept whatever the JSON holds, so each must be cast after checking its type.
 * fileName and fileUrl are comma-separated lists that should line up in the same order, and the
 * numeric codes in module, childType and type follow the mappings listed beside them.
 */
data class SingleQuestionBean(
    val acceptIds: Any,  //  问题反馈副接收人
    val backDescription: Any, // 问题反馈退回描述
    val backId: String,   //  问题反馈退回id
    val backImages: Any,   // 问题反馈退回图片
    val backQuestion: Any, // 问题反馈退回原因
    val backStatus: Any,  //  问题反馈退回状态
    val backType: Int,    //  问题反馈退回替类型状态
    val childType: Int,  //子模块类型（1.我发的留言 2.我回的留言 3.评论我的）
    val content: String,
    val cover: String,
    val creatorId: String, // 创建者ID
    val editor: String,      //  富文本编辑
    val fileName: String, //文件名称(逗号分隔)
    val fileUrl: String, //文件地址(逗号分隔)
    val id: String,
    val localUrl: Any, //本地资源地址
    val module: Int, // 模块类型（1.开学第一课 2.美育云课堂 3.人权教育 4.说法栏目 5.健康教育 6.知识科普 7.英语小课堂8. 法律法规 9.留言反馈10精神文化(为表彰)）
    val publishTime: String,
    val questionAndAnswers: List<QuestionAndAnswer>,
    val range: List<String>,
    val rangeName: List<String>,
    val readStatus: Any, // 阅读状态（read已读unReaded 未读）
    val schoolId: String,
    val title: String,
    val type: Int //科普类型（1.原创 2.发布）
)
