package com.example.xfsdmall.push;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * 
 * @ClassName: MeizuTestReceiver
 * @Description: 魅族通道
 */

public class MeizuTestReceiver extends MeizuPushReceiver {

}
