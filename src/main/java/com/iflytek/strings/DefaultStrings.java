/*
 * Chinese interface text tables that LocalStrings reads by position when no other language is
 * selected: labels, status lines, tip groups, error messages and error-dialog labels.
 */
package com.iflytek.strings;

/**
 * 默认的界面提示文字
 * 
 */
public class DefaultStrings {
	/**
	 * Entry 1 is the link target shown in entry 0.
	 */
	public static String[] labels = {  "语音核心技术由 <a href=\"http://dev.voice.example/msc/help.html\">示例科技</a>提供 ", "http://dev.voice.example/msc/help.html", "知道了", "详细", "取消",
			"说完了", "设置", "更多", "重新说话", "重试", "录音回放", "重新获取结果",
			 "1.请保持语速适中\n2.距离麦克风10厘米左右\n3.请在相对安静环境下使用\n4.一次可以说几句话哦",
			"1.请保持语速适中\n2.距离麦克风10厘米左右\n3.请在相对安静环境下使用\n"};

	public static String[] statusTexts = { "示例语音使用帮助", "正在连接服务器...", "请说出内容", "正在获取内容...",
			"正在获取音频...", "出错", "示例科技语音合成", "正在上传数据" };


	public static final String[][] tips = {
			{ "请保持语气平稳、语速适中", "请距离麦克风10厘米左右", "请在相对安静环境下使用", "您可以一次说几句话哦"},
			{ "请保持语气平稳、语速适中", "请距离麦克风10厘米左右", "请在相对安静环境下使用"}, 
			{ "示例语音  沟通无限" } };

	/**
	 * Index 0 is empty because LocalStrings.getError only reads indexes from 1 upward; entries 1
	 * to 24 are the messages.
	 */
	public static String[] errorMessages = { "", "没有检查到网络", "网络连接超时", "网络连接发生异常", "未设置有效权限", "无法解析的结果",
			"无法连接服务,请检查网络", "无效的参数", "发生未知错误", "启动录音失败", "没有匹配的结果", "您好像没有说话哦", "无法支持的编码格式", "无有效的文本信息", "无法读写文件",
			"播放音频错误", "内存不足", "文本过长", "用户校验失败", "网络繁忙，请稍候","上传数据格式不正确","未找到有效的语法文件","无法找到本地资源","无效的用户名","密码错误" };

	public static String[] errorLabels = { "错误代码", "错误原因", "发生未知错误"};

}
