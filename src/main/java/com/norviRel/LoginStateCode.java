/*
 * Defines the integer result codes of login and monitoring calls and turns a code into user-facing
 * text. GetDes starts from a generic login-failure message with the code appended. For each known
 * code it replaces that message with the string resource named exactly like the constant. Codes 1
 * to 15 form a general block and 101 to 129 an account and device block; any other number keeps
 * the generic message.
 */
package com.norviRel;

import android.content.Context;

/**
 * Only static members, so callers use the constants and GetDes without creating an instance.
 */
public class LoginStateCode {
	/**
	 * Zero has no case in GetDes, so passing it yields the generic failure text followed by 0.
	 */
	public static final int LOGIN_OK=0;
	/**
	 *   系统错误
	 */
	public static final int NPC_D_MPI_MON_ERROR_SYS_ERROR=1;

	/**
	 *   连接出错
	 */
	public static final int NPC_D_MPI_MON_ERROR_CONNECT_FAIL=2;

	/**
	 *   数据库操作出错
	 */
	public static final int NPC_D_MPI_MON_ERROR_DBACCESS_FAIL=3;

	/**
	 * Each constant, commented or not, needs a GetDes case and a string resource of the same name
	 * to get its own text.
	 */
	public static final int NPC_D_MPI_MON_ERROR_ALLOC_RES_FAIL=4;

	public static final int NPC_D_MPI_MON_ERROR_INNER_OP_FAIL=5;

	public static final int NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL=6;

	/**
	 *   下级服务器返回错误
	 */
	public static final int NPC_D_MPI_MON_ERROR_EXEC_ORDER_RET_FAIL=7;

	/**
	 * Codes stop at 15 and resume at 101; numbers in the gap have no constant and fall to the
	 * default in GetDes.
	 */
	public static final int NPC_D_MPI_MON_ERROR_FILE_NONENTITY=8;

	/**
	 *   未知错误
	 */
	public static final int NPC_D_MPI_MON_ERROR_OTHER_FAIL=9;

	/**
	 *   网络错误
	 */
	public static final int  NPC_D_MPI_MON_ERROR_NET_ERROR=10;

	/**
	 *   要转向
	 */
	public static final int NPC_D_MPI_MON_ERROR_REDIRECT=11;


	/**
	 *   参数错误
	 */
	public static final int NPC_D_MPI_MON_ERROR_PARAM_ERROR=12;


	/**
	 *   非法的功能编号
	 */
	public static final int NPC_D_MPI_MON_ERROR_ERROR_FUNCID=13;

	/**
	 *   请求的消息已经过期
	 */
	public static final int NPC_D_MPI_MON_ERROR_MSG_PAST_TIME=14;

	/**
	 *   没有权限
	 */
	public static final int NPC_D_MPI_MON_ERROR_SYS_NO_GRANT=15;

	/**
	 *   用户不存在
	 */
	public static final int NPC_D_MPI_MON_ERROR_USERID_ERROR=101;

	/**
	 * 102 and 103 are distinct codes with separate cases and separate string resources, so their
	 * texts can differ even though their names are close.
	 */
	public static final int NPC_D_MPI_MON_ERROR_USERPWD_ERROR=102;

	/**
	 *   用户密码错误
	 */
	public static final int NPC_D_MPI_MON_ERROR_USER_PWD_ERROR=103;

	/**
	 *   正在连接设备
	 */
	public static final int NPC_D_MPI_MON_ERROR_CONNECTING=104;

	/**
	 *   已经连接设备
	 */
	public static final int NPC_D_MPI_MON_ERROR_CONNECTED=105;

	/**
	 *   播放失败
	 */
	public static final int NPC_D_MPI_MON_ERROR_PLAY_FAIL=106;

	/**
	 *   没有连接此设备
	 */
	public static final int NPC_D_MPI_MON_ERROR_NO_CONNECT_CAMERA=107;

	/**
	 *   已经正在播放
	 */
	public static final int NPC_D_MPI_MON_ERROR_PLAYING=108;

	/**
	 *   没有播放
	 */
	public static final int NPC_D_MPI_MON_ERROR_NO_PLAY=109;

	/**
	 *   非支持的厂商
	 */
	public static final int NPC_D_MPI_MON_ERROR_NONSUP_VENDOR=110;

	/**
	 *   设备拒绝连接
	 */
	public static final int NPC_D_MPI_MON_ERROR_REJECT_ACCESS=111;

	/**
	 *   设备不在线
	 */
	public static final int NPC_D_MPI_MON_ERROR_CAMERA_OFFLINE=112;

	/**
	 *   用户已经登陆
	 */
	public static final int NPC_D_MPI_MON_ERROR_ACCOUNT_LOGINED=113;

	/**
	 *   用户已过期
	 */
	public static final int NPC_D_MPI_MON_ERROR_ACCOUNT_HAVE_EXPIRED=114;

	/**
	 *   用户未激活
	 */
	public static final int NPC_D_MPI_MON_ERROR_ACCOUNT_NO_ACTIVE=115;

	/**
	 *   用户欠费停止服务
	 */
	public static final int NPC_D_MPI_MON_ERROR_ACCOUNT_DEBT_STOP=116;

	/**
	 *   此用户已经存在
	 */
	public static final int NPC_D_MPI_MON_ERROR_USER_EXIST=117;

	/**
	 *   拒绝注册(没有 可用模块)
	 */
	public static final int NPC_D_MPI_MON_ERROR_NOT_ALLOW_REG_NOPERM=118;

	/**
	 *   拒绝注册(安全码在黑名单)
	 */
	public static final int NPC_D_MPI_MON_ERROR_NOT_ALLOW_REG_ATBLACK=119;

	/**
	 *   安全码过期
	 */
	public static final int NPC_D_MPI_MON_ERROR_SECCODE_HAVE_EXPIRED=120;

	/**
	 *   安全码错误
	 */
	public static final int NPC_D_MPI_MON_ERROR_SECCODE_ERROR=121;

	/**
	 *   用户已经注册 
	 */
	public static final int NPC_D_MPI_MON_ERROR_ACCOUNT_EXIST=122;

	/**
	 *   没有空闲的流服务器提供服务
	 */
	public static final int NPC_D_MPI_MON_ERROR_NO_IDLE_STREAMSERVER=123;


	/**
	 *   用户未登陆
	 */
	public static final int NPC_D_MPI_MON_ERROR_USER_NO_LOGIN=124;

	/**
	 *   用户帐号长度 错误
	 */
	public static final int NPC_D_MPI_MON_ERROR_ACCOUNT_LEN_ERROR=125;

	/**
	 *   员工 账号里的 userid 不 存在
	 */
	public static final int NPC_D_MPI_MON_ERROR_EMP_ACC_USERID_NOT_EXIST=126;

	/**
	 *   ＩＰ 地址 禁止 登陆
	 */
	public static final int NPC_D_MPI_MON_ERROR_IPADDR_BAN_LOGIN=127;

	/**
	 *   此 客户端 所用用 户 禁止 登陆
	 */
	public static final int NPC_D_MPI_MON_ERROR_CLIENTID_NOT_ALLOW_LOGIN=128;

	/**
	 *   时间 段 禁止 登陆
	 */
	public static final int NPC_D_MPI_MON_ERROR_TIMESECT_NOT_ALLOW_CAMERA=129;
	 /**
	  * Needs a non-null Context because every path, including the fallback, reads a string
	  * resource through it. The result is either the generic fallback or exactly one mapped
	  * resource, never a mix.
	  */
	 public static String GetDes(int state,Context context)
	 {
		 // Fallback for unknown codes: for example, state 42 gives the loginfail text immediately
		 // followed by 42, with no separator added here.
		 String des=context.getString(R.string.loginfail)+state;
		 // The case labels are compile-time constants, so giving two constants the same value
		 // stops the switch from compiling; each case ends with break, so none falls through to
		 // the next.
		 switch (state) {
		// General block, codes 1 to 15; each case here and below only swaps des for a fixed
		// resource and does no other work.
		case NPC_D_MPI_MON_ERROR_SYS_ERROR:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_SYS_ERROR);
			break;
		case NPC_D_MPI_MON_ERROR_CONNECT_FAIL:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_CONNECT_FAIL);
			break;
		case NPC_D_MPI_MON_ERROR_DBACCESS_FAIL:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_DBACCESS_FAIL);
			break;
		case NPC_D_MPI_MON_ERROR_ALLOC_RES_FAIL:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_ALLOC_RES_FAIL);
			break;
		case NPC_D_MPI_MON_ERROR_INNER_OP_FAIL:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_INNER_OP_FAIL);
			break;
		case NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
			break;
		case NPC_D_MPI_MON_ERROR_EXEC_ORDER_RET_FAIL:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_RET_FAIL);
			break;
		case NPC_D_MPI_MON_ERROR_FILE_NONENTITY:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_FILE_NONENTITY);
			break;
		case NPC_D_MPI_MON_ERROR_OTHER_FAIL:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_OTHER_FAIL);
			break;
		case NPC_D_MPI_MON_ERROR_NET_ERROR:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_NET_ERROR);
			break;
		case NPC_D_MPI_MON_ERROR_REDIRECT:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_REDIRECT);
			break;
		case NPC_D_MPI_MON_ERROR_PARAM_ERROR:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_PARAM_ERROR);
			break;
		case NPC_D_MPI_MON_ERROR_ERROR_FUNCID:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_ERROR_FUNCID);
			break;
		case NPC_D_MPI_MON_ERROR_MSG_PAST_TIME:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_MSG_PAST_TIME);
			break;
		case NPC_D_MPI_MON_ERROR_SYS_NO_GRANT:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_SYS_NO_GRANT);
			break;
		// The account and device block starts at 101 and runs without gaps to 129.
		case NPC_D_MPI_MON_ERROR_USERID_ERROR:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_USERID_ERROR);
			break;
		case NPC_D_MPI_MON_ERROR_USERPWD_ERROR:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_USERPWD_ERROR);
			break;		
		case NPC_D_MPI_MON_ERROR_USER_PWD_ERROR:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_USER_PWD_ERROR);
			break;
		// Codes 104 to 109 describe connection and playback states, per their constants' comments,
		// and get text here just as failures do.
		case NPC_D_MPI_MON_ERROR_CONNECTING:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_CONNECTING);
			break;
		case NPC_D_MPI_MON_ERROR_CONNECTED:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_CONNECTED);
			break;
		case NPC_D_MPI_MON_ERROR_PLAY_FAIL:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_PLAY_FAIL);
			break;
		case NPC_D_MPI_MON_ERROR_NO_CONNECT_CAMERA:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_NO_CONNECT_CAMERA);
			break;
		case NPC_D_MPI_MON_ERROR_PLAYING:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_PLAYING);
			break;
		case NPC_D_MPI_MON_ERROR_NO_PLAY:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_NO_PLAY);
			break;					
		case NPC_D_MPI_MON_ERROR_NONSUP_VENDOR:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_NONSUP_VENDOR);
			break;
		case NPC_D_MPI_MON_ERROR_REJECT_ACCESS:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
			break;
		case NPC_D_MPI_MON_ERROR_CAMERA_OFFLINE:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_CAMERA_OFFLINE);
			break;
		// Codes 113 to 124 cover account, registration and security-code states, per the comments
		// on their constants.
		case NPC_D_MPI_MON_ERROR_ACCOUNT_LOGINED:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_ACCOUNT_LOGINED);
			break;
		case NPC_D_MPI_MON_ERROR_ACCOUNT_HAVE_EXPIRED:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_ACCOUNT_HAVE_EXPIRED);
			break;
		case NPC_D_MPI_MON_ERROR_ACCOUNT_NO_ACTIVE:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_ACCOUNT_NO_ACTIVE);
			break;
		case NPC_D_MPI_MON_ERROR_ACCOUNT_DEBT_STOP:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_ACCOUNT_DEBT_STOP);
			break;
		case NPC_D_MPI_MON_ERROR_USER_EXIST:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_USER_EXIST);
			break;
		case NPC_D_MPI_MON_ERROR_NOT_ALLOW_REG_NOPERM:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_NOT_ALLOW_REG_NOPERM);
			break;
		case NPC_D_MPI_MON_ERROR_NOT_ALLOW_REG_ATBLACK:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_NOT_ALLOW_REG_ATBLACK);
			break;
		case NPC_D_MPI_MON_ERROR_SECCODE_HAVE_EXPIRED:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_SECCODE_HAVE_EXPIRED);
			break;
		case NPC_D_MPI_MON_ERROR_SECCODE_ERROR:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_SECCODE_ERROR);
			break;
		case NPC_D_MPI_MON_ERROR_ACCOUNT_EXIST:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_ACCOUNT_EXIST);
			break;
		case NPC_D_MPI_MON_ERROR_NO_IDLE_STREAMSERVER:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_NO_IDLE_STREAMSERVER);
			break;
		case NPC_D_MPI_MON_ERROR_USER_NO_LOGIN:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_USER_NO_LOGIN);
			break;
		case NPC_D_MPI_MON_ERROR_ACCOUNT_LEN_ERROR:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_ACCOUNT_LEN_ERROR);
			break;
		// Codes 126 to 129 concern who may log in and when: the employee account, the IP address,
		// the client and the time period, per the constants' comments.
		case NPC_D_MPI_MON_ERROR_EMP_ACC_USERID_NOT_EXIST:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_EMP_ACC_USERID_NOT_EXIST);
			break;
		case NPC_D_MPI_MON_ERROR_IPADDR_BAN_LOGIN:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_IPADDR_BAN_LOGIN);
			break;
		case NPC_D_MPI_MON_ERROR_CLIENTID_NOT_ALLOW_LOGIN:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_CLIENTID_NOT_ALLOW_LOGIN);
			break;
		// The last known code is 129; a new code needs a constant, a case here and a string
		// resource, since a missing resource name fails the build.
		case NPC_D_MPI_MON_ERROR_TIMESECT_NOT_ALLOW_CAMERA:
			des=context.getString(R.string.NPC_D_MPI_MON_ERROR_TIMESECT_NOT_ALLOW_CAMERA);
			break;

		// Leaves des as the fallback built before the switch.
		default:
			break;
		}
		// Returns text only; the numeric code remains in the result only in the fallback case.
		return des;
	 }
}
