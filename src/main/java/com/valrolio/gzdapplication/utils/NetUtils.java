/*
 * Wraps each server call the app makes as a static method that fills a RequestParams form body and
 * passes it to the inherited BasePost. With it go an endpoint URL, which is fixed or given by the
 * caller, a fastjson TypeReference and the caller's OnNetWorkCallBack. No method returns a value;
 * the parsed reply or a failure reaches the caller only through that callback, typed by the same
 * class as the TypeReference. The methods share no state, so they can be called in any order. Most
 * send their arguments exactly as given, while a few replace blank filters with defaults or fix
 * the page size. uploadPic differs: it streams a local file, shows and hides a loading indicator,
 * and reports to its own OnPicUploadedListener instead of a raw callback.
 */
package com.valrolio.gzdapplication.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.TypeReference;
import com.valrolio.gzdapplication.adapter.UserInfo;
import com.valrolio.gzdapplication.bean.AllPlotBean;
import com.valrolio.gzdapplication.bean.CityBean;
import com.valrolio.gzdapplication.bean.CommentResult;
import com.valrolio.gzdapplication.bean.CommunityResult;
import com.valrolio.gzdapplication.bean.DataDetails;
import com.valrolio.gzdapplication.bean.DespoositBank;
import com.valrolio.gzdapplication.bean.DespositResult;
import com.valrolio.gzdapplication.bean.ErrorResult;
import com.valrolio.gzdapplication.bean.FavBean;
import com.valrolio.gzdapplication.bean.FindDetailBean;
import com.valrolio.gzdapplication.bean.GetPriceResult;
import com.valrolio.gzdapplication.bean.IncomeDetail;
import com.valrolio.gzdapplication.bean.IndentResult;
import com.valrolio.gzdapplication.bean.IndexBean;
import com.valrolio.gzdapplication.bean.JobBean;
import com.valrolio.gzdapplication.bean.JoinTaskBean;
import com.valrolio.gzdapplication.bean.LoginBean;
import com.valrolio.gzdapplication.bean.MessageResult;
import com.valrolio.gzdapplication.bean.MineCenter;
import com.valrolio.gzdapplication.bean.MinePostBean;
import com.valrolio.gzdapplication.bean.MineWalletBean;
import com.valrolio.gzdapplication.bean.PicBean;
import com.valrolio.gzdapplication.bean.PlotListBean;
import com.valrolio.gzdapplication.bean.PostDetailBean;
import com.valrolio.gzdapplication.bean.PublishTaskBean;
import com.valrolio.gzdapplication.bean.RedResult;
import com.valrolio.gzdapplication.bean.SavaBankResult;
import com.valrolio.gzdapplication.bean.SkillDetailsResult;
import com.valrolio.gzdapplication.bean.SponsorTaskBean;
import com.valrolio.gzdapplication.bean.SubjectPlotBean;
import com.valrolio.gzdapplication.bean.TaskCategoryBean;
import com.valrolio.gzdapplication.bean.TaskDetailBean;
import com.valrolio.gzdapplication.bean.TaskItemBean;
import com.valrolio.gzdapplication.bean.TechnologyResult;
import com.valrolio.gzdapplication.bean.TechnolyResult;
import com.valrolio.gzdapplication.bean.UserDataResult;
import com.valrolio.gzdapplication.bean.payStringBean;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Holds only static request builders; sending, JSON parsing and dispatch to the callback are
 * inherited from BaseNetUtils, so a change to how requests travel belongs there, not in these
 * methods.
 */
public class NetUtils extends BaseNetUtils {
	/**
	 * Asks for one order by order id and user id. The empty anonymous TypeReference subclass keeps
	 * IndentResult as a generic type at runtime, which lets the inherited parser build that exact
	 * class from the reply; every method below uses the same pattern.
	 */
	public static void getOrderDetails(String oid, String uid,
			OnNetWorkCallBack<IndentResult> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("oid", oid);
		params.addBodyParameter("uid", uid);
		BasePost("http://www.app.example/api/orders/detail",
				params,
				new TypeReference<IndentResult>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Sends only the user id and expects a RedResult back through onReturn.
	 */
	public static void getRed(String uid,
			OnNetWorkCallBack<RedResult> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		BasePost("http://www.app.example/api/message/point",
				params,
				new TypeReference<RedResult>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Fetches a page of messages; unlike the list calls that fix the size, both page and size come
	 * from the caller as strings and are sent unchanged.
	 */
	public static void getMessageList(String uid, String page, String size,
			OnNetWorkCallBack<MessageResult> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("page", page);
		params.addBodyParameter("size", size);
		BasePost("http://www.app.example/api/message/list",
				params,
				new TypeReference<MessageResult>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Posts a single message id to the view endpoint; the reply is read as an ErrorResult, the
	 * status type shared by the calls that only change server state.
	 */
	public static void messageAlready(String id,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		BasePost("http://www.app.example/api/message/view",
				params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Sends the viewer's uid and the other user's urid to the personal appraise endpoint and
	 * parses the reply as TechnolyResult. getUserComment posts to the same endpoint with uid only
	 * and parses it as CommentResult, so a change to that endpoint's reply touches both.
	 */
	public static void userAppraise(String uid, String urid,
			OnNetWorkCallBack<TechnolyResult> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("urid", urid);
		BasePost("http://www.app.example/api/personal/appraise", params,
				new TypeReference<TechnolyResult>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Sends a task id and one users string; whatever format the caller builds for users, such as a
	 * joined list of ids, is passed through untouched.
	 */
	public static void inviteTask(String mid, String users,
			OnNetWorkCallBack<UserInfo> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mid", mid);
		params.addBodyParameter("users", users);
		BasePost("http://www.app.example/api/mission/invite", params,
				new TypeReference<UserInfo>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Looks a user up by the easemob account string alone and parses the reply as UserInfo, the
	 * same type inviteTask returns.
	 */
	public static void getAvatarByHx(String easemob,
			OnNetWorkCallBack<UserInfo> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("easemob", easemob);
		BasePost("http://www.app.example/api/account/easemob", params,
				new TypeReference<UserInfo>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Saves the user's industry choice; jobList fetches the choices with the same JobBean result
	 * type.
	 */
	public static void changeJob(String uid, String industry,
			OnNetWorkCallBack<JobBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("industry", industry);
		BasePost("http://www.app.example/api/userinfo/industry", params,
				new TypeReference<JobBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Posts an empty RequestParams, so the request carries no body fields and the whole industry
	 * list comes back in JobBean.
	 */
	public static void jobList(OnNetWorkCallBack<JobBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		BasePost("http://www.app.example/api/general/industry", params,
				new TypeReference<JobBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Saves the user's location string as given; the list of places comes from cityList.
	 */
	public static void updateCity(String uid, String location,
			OnNetWorkCallBack<FavBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("location", location);
		BasePost("http://www.app.example/api/userinfo/location", params,
				new TypeReference<FavBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Follows a user through the personal follow endpoint; favUser sends the same two fields to
	 * the community endpoint instead, and both parse the reply as FavBean.
	 */
	public static void favoriteUser(String urid, String uid,
			OnNetWorkCallBack<FavBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("urid", urid);
		params.addBodyParameter("uid", uid);
		BasePost("http://www.app.example/api/personal/follow", params,
				new TypeReference<FavBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Lists the user's own posts with the page size fixed at 10, so the caller picks only the
	 * page.
	 */
	public static void minePost(String uid, String page,
			OnNetWorkCallBack<MinePostBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("page", page);
		params.addBodyParameter("size", "10");
		BasePost("http://www.app.example/api/community/mine", params,
				new TypeReference<MinePostBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Logs in with mobile and password and always adds device ANDROID; the LoginBean reply is the
	 * only thing the caller gets back.
	 */
	public static void login(String mobile, String passwd,
			OnNetWorkCallBack<LoginBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("passwd", passwd);
		params.addBodyParameter("device", "ANDROID");
		BasePost("http://www.app.example/api/account/login", params,
				new TypeReference<LoginBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Resets the password: the single passwd argument is sent as both passwd and repass, so the
	 * two fields always match and any confirmation check has to happen before this call.
	 */
	public static void lostPwd(String mobile, String passwd,
			OnNetWorkCallBack<LoginBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("passwd", passwd);
		params.addBodyParameter("repass", passwd);
		params.addBodyParameter("device", "ANDROID");
		BasePost("http://www.app.example/api/account/losspass", params,
				new TypeReference<LoginBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Asks the server to send a code to the mobile for registration; lostSendCode does the same
	 * for password recovery through a separate endpoint.
	 */
	public static void regSendCode(String mobile,
			OnNetWorkCallBack<MinePostBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		BasePost("http://www.app.example/api/account/rmessage", params,
				new TypeReference<MinePostBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Same body as regSendCode, sent to the endpoint for a lost password.
	 */
	public static void lostSendCode(String mobile,
			OnNetWorkCallBack<MinePostBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		BasePost("http://www.app.example/api/account/lmessage", params,
				new TypeReference<MinePostBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Full registration sends ten caller values plus device ANDROID and a fixed debug value of 1;
	 * portrait is sent as a plain string field, not as a file.
	 */
	public static void register(String mobile, String passwd, String repass,
			String portrait, String nickname, String gender, String birthday,
			String location, String industry, String position,
			OnNetWorkCallBack<MinePostBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("passwd", passwd);
		params.addBodyParameter("repass", repass);
		params.addBodyParameter("portrait", portrait);
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("gender", gender);
		params.addBodyParameter("birthday", birthday);
		params.addBodyParameter("location", location);
		params.addBodyParameter("industry", industry);
		params.addBodyParameter("position", position);
		params.addBodyParameter("device", "ANDROID");
		params.addBodyParameter("debug", "1");
		BasePost("http://www.app.example/api/account/register", params,
				new TypeReference<MinePostBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Posts to the same register endpoint as register, but with only mobile, both passwords and
	 * device, so the profile fields are left out of the body rather than sent empty.
	 */
	public static void registerNew(String mobile, String passwd, String repass,
			OnNetWorkCallBack<MinePostBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("passwd", passwd);
		params.addBodyParameter("repass", repass);
		params.addBodyParameter("device", "ANDROID");
		BasePost("http://www.app.example/api/account/register", params,
				new TypeReference<MinePostBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Cancels a task by uid and mid; startTask posts the same two fields to the reboot endpoint,
	 * so the pair differ only in URL.
	 */
	public static void cancelTask(String uid, String mid,
			OnNetWorkCallBack<MinePostBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("mid", mid);
		BasePost("http://www.app.example/api/mission/cancel", params,
				new TypeReference<MinePostBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Identical body to cancelTask; only the endpoint differs.
	 */
	public static void startTask(String uid, String mid,
			OnNetWorkCallBack<MinePostBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("mid", mid);
		BasePost("http://www.app.example/api/mission/reboot", params,
				new TypeReference<MinePostBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Loads an existing task by id into a PublishTaskBean, the same type saveTask returns.
	 */
	public static void editTask(String id,
			OnNetWorkCallBack<PublishTaskBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		BasePost("http://www.app.example/api/mission/obtain", params,
				new TypeReference<PublishTaskBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Updates the task named by id with the same fields publishTask sends for a new task, except
	 * that id takes the place of uid; dates, times, price and images are all strings whose format
	 * the caller decides.
	 */
	public static void saveTask(String id, String name, String type,
			String people, String address, String price, String descript,
			String images, String startdate, String enddate, String starttime,
			String endtime, OnNetWorkCallBack<PublishTaskBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("name", name);
		params.addBodyParameter("type", type);
		params.addBodyParameter("people", people);
		params.addBodyParameter("address", address);
		params.addBodyParameter("price", price);
		params.addBodyParameter("descript", descript);
		params.addBodyParameter("images", images);
		params.addBodyParameter("startdate", startdate);
		params.addBodyParameter("enddate", enddate);
		params.addBodyParameter("starttime", starttime);
		params.addBodyParameter("endtime", endtime);
		BasePost("http://www.app.example/api/mission/change", params,
				new TypeReference<PublishTaskBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Lists tasks the user started, ten per page.
	 */
	public static void sponsorTask(String uid, String page,
			OnNetWorkCallBack<SponsorTaskBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("page", page);
		params.addBodyParameter("size", "10");
		BasePost("http://www.app.example/api/mission/active", params,
				new TypeReference<SponsorTaskBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Lists tasks the user joined, ten per page. This overload takes a page string, while the
	 * four-argument joinTask applies to a single task; the two are told apart only by their
	 * parameter lists.
	 */
	public static void joinTask(String uid, String page,
			OnNetWorkCallBack<JoinTaskBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("page", page);
		params.addBodyParameter("size", "10");
		BasePost("http://www.app.example/api/mission/passive", params,
				new TypeReference<JoinTaskBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Fetches the default community view for the user and parses it as SubjectPlotBean.
	 */
	public static void subjectPlot(String uid,
			OnNetWorkCallBack<SubjectPlotBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		BasePost("http://www.app.example/api/community/default", params,
				new TypeReference<SubjectPlotBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Fetches task categories. pid is added only when it is neither null nor empty, so passing
	 * null or "" sends no pid field at all instead of an empty one.
	 */
	public static void taskCategory(String pid,
			OnNetWorkCallBack<TaskCategoryBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(pid))
			params.addBodyParameter("pid", pid);
		BasePost("http://www.app.example/api/general/mission", params,
				new TypeReference<TaskCategoryBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Same pid rule as taskCategory, sent to the technology category endpoint and parsed into the
	 * same TaskCategoryBean.
	 */
	public static void skillCategory(String pid,
			OnNetWorkCallBack<TaskCategoryBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(pid))
			params.addBodyParameter("pid", pid);
		BasePost("http://www.app.example/api/general/technology", params,
				new TypeReference<TaskCategoryBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Reserves a skill by id for an address and a date and time window; the reply is parsed as
	 * TaskCategoryBean.
	 */
	public static void orderSkill(String id, String uid, String address,
			String startdate, String enddate, String starttime, String endtime,
			OnNetWorkCallBack<TaskCategoryBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("address", address);
		params.addBodyParameter("startdate", startdate);
		params.addBodyParameter("enddate", enddate);
		params.addBodyParameter("starttime", starttime);
		params.addBodyParameter("endtime", endtime);
		// Writes the start and end times to the error log joined by four dots, for example
		// 09:00....18:00; it does not change what is sent.
		Log.e("----------", starttime+"...."+endtime);
		BasePost("http://www.app.example/api/technology/reserve", params,
				new TypeReference<TaskCategoryBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Creates a task for uid with the same field set saveTask uses for edits; the reply is parsed
	 * as SubjectPlotBean.
	 */
	public static void publishTask(String uid, String name, String type,
			String people, String address, String price, String descript,
			String images, String startdate, String enddate, String starttime,
			String endtime,
			OnNetWorkCallBack<SubjectPlotBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("name", name);
		params.addBodyParameter("type", type);
		params.addBodyParameter("people", people);
		params.addBodyParameter("address", address);
		params.addBodyParameter("price", price);
		params.addBodyParameter("descript", descript);
		params.addBodyParameter("images", images);
		params.addBodyParameter("startdate", startdate);
		params.addBodyParameter("enddate", enddate);
		params.addBodyParameter("starttime", starttime);
		params.addBodyParameter("endtime", endtime);
		BasePost("http://www.app.example/api/mission/reserve", params,
				new TypeReference<SubjectPlotBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Publishes a skill with name, type, content, one image string and a service string.
	 */
	public static void publishSkill(String uid, String name, String type,
			String content, String image, String service,
			OnNetWorkCallBack<SubjectPlotBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("name", name);
		params.addBodyParameter("type", type);
		params.addBodyParameter("content", content);
		params.addBodyParameter("image", image);
		params.addBodyParameter("service", service);
		// Only logs a query-style rendering of the values; the request itself sends them as body
		// fields from params, so editing this string changes nothing on the wire.
		Log.e("-------", "http://www.app.example/api/technology/release" + "?uid=" + uid + "&name="
				+ name + "&type=" + type + "&content=" + content + "&image="
				+ image + "%service" + service);
		BasePost("http://www.app.example/api/technology/release", params,
				new TypeReference<SubjectPlotBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Edits a skill by id with the pricing fields way, price, unit and free, which publishSkill
	 * does not send; the reply is a bare ErrorResult.
	 */
	public static void changeSkill(String id, String name, String type,
			String content, String image, String way, String price,
			String unit, String free,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("name", name);
		params.addBodyParameter("type", type);
		params.addBodyParameter("content", content);
		params.addBodyParameter("image", image);
		params.addBodyParameter("way", way);
		params.addBodyParameter("price", price);
		params.addBodyParameter("unit", unit);
		params.addBodyParameter("free", free);
		BasePost("http://www.app.example/api/technology/change", params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Community pages hold 5 items, unlike the 10 used by the task and post lists.
	 */
	public static void allPlot(String page,
			OnNetWorkCallBack<AllPlotBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", page);
		params.addBodyParameter("size", "5");
		BasePost("http://www.app.example/api/community/all", params,
				new TypeReference<AllPlotBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Lists the posts of one community by id, 5 per page, with uid sent alongside.
	 */
	public static void plotDetail(String id, String uid, String page,
			OnNetWorkCallBack<PlotListBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("page", page);
		params.addBodyParameter("size", "5");
		BasePost("http://www.app.example/api/community/posts", params,
				new TypeReference<PlotListBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Loads the home screen with a fixed first page of type 2, size 10 and page 1; later pages
	 * come from lastIndexData, where the caller picks page and type.
	 */
	public static void indexData(String uid,
			OnNetWorkCallBack<IndexBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("type", "2");
		params.addBodyParameter("size", "10");
		params.addBodyParameter("page", "1");
		BasePost("http://www.app.example/api/main/welcome", params,
				new TypeReference<IndexBean>() {
				}, onNetWorkCallBack);
	}

	public static void lastIndexData(String uid, String page, int type,
			OnNetWorkCallBack<IndexBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("page", page);
		params.addBodyParameter("size", "10");
		// The int type is turned into its decimal string, so 2 goes out as "2", the same literal
		// indexData sends.
		params.addBodyParameter("type", String.valueOf(type));
		BasePost("http://www.app.example/api/main/technology", params,
				new TypeReference<IndexBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Filters skills, replacing each blank filter with "-1" before sending. For example type null,
	 * price "50" and the rest empty send type=-1, price=50, location=-1, free=-1, gender=-1,
	 * verify=-1, then the given page and size 10.
	 */
	public static void findList(String type, String price, String location,
			String free, String gender, String verify, String page,
			OnNetWorkCallBack<IndexBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		// TextUtils.isEmpty is true for null and for a zero-length string, so both become -1; a
		// string of spaces is not empty and is sent as it is.
		params.addBodyParameter("type", TextUtils.isEmpty(type) ? "-1" : type);
		params.addBodyParameter("price", TextUtils.isEmpty(price) ? "-1" : price);
		params.addBodyParameter("location", TextUtils.isEmpty(location) ? "-1"
				: location);
		params.addBodyParameter("free", TextUtils.isEmpty(free) ? "-1" : free);
		params.addBodyParameter("gender", TextUtils.isEmpty(gender) ? "-1"
				: gender);
		params.addBodyParameter("verify", TextUtils.isEmpty(verify) ? "-1"
				: verify);
		params.addBodyParameter("page", page);
		params.addBodyParameter("size", "10");
		BasePost("http://www.app.example/api/technology/filter", params,
				new TypeReference<IndexBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Filters tasks with the same "-1" fallback for tp0, tp1, price and location, ten per page.
	 */
	public static void taskList(String key, String tp0, String tp1,
			String price, String location, String page,
			OnNetWorkCallBack<TaskItemBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		// A blank key becomes an empty string rather than -1, so the key field is always present
		// in the body.
		params.addBodyParameter("key", TextUtils.isEmpty(key) ? "" : key);
		params.addBodyParameter("tp0", TextUtils.isEmpty(tp0) ? "-1" : tp0);
		params.addBodyParameter("tp1", TextUtils.isEmpty(tp1) ? "-1" : tp1);
		params.addBodyParameter("price", TextUtils.isEmpty(price) ? "-1" : price);
		params.addBodyParameter("location", TextUtils.isEmpty(location) ? "-1"
				: location);
		params.addBodyParameter("page", page);
		params.addBodyParameter("size", "10");
		BasePost("http://www.app.example/api/mission/filter", params,
				new TypeReference<TaskItemBean>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Lists places under pid; unlike taskCategory, pid is added even when it is null or empty.
	 */
	public static void cityList(String pid,
			OnNetWorkCallBack<CityBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", pid);
		BasePost("http://www.app.example/api/general/location", params,
				new TypeReference<CityBean>() {
				}, onNetWorkCallBack);
	}

	// 获取任务详情
	public static void taskDetail(String id, String uid,
			OnNetWorkCallBack<TaskDetailBean> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		// The reply is parsed as TaskDetailBean, the same type the apply call in the four-argument
		// joinTask returns.
		BasePost("http://www.app.example/api/mission/detail", params,
				new TypeReference<TaskDetailBean>() {
				}, onNetWorkCallBack);
	}

	// 获取找详情
	public static void findDetail(String id,
			OnNetWorkCallBack<FindDetailBean> onNetWorkCallBack) {
		// Loads one skill by id and parses the reply as FindDetailBean.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		BasePost("http://www.app.example/api/technology/detail", params,
				new TypeReference<FindDetailBean>() {
				}, onNetWorkCallBack);
	}

	// 买方留言
	public static void commentIndent(String id, String star, String content,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		// Posts a buyer's rating for an order; star is a string sent as given, so its range is
		// left to the caller and the server.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("star", star);
		params.addBodyParameter("content", content);
		BasePost("http://www.app.example/api/orders/buytalk", params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	// 买方退款申请
	public static void returnCoin(String id, String content,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		// Sends a refund request for order id with the buyer's reason in content.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("content", content);
		BasePost("http://www.app.example/api/orders/buyback", params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	// 报名接口
	public static void joinTask(String id, String uid, String message,
			OnNetWorkCallBack<TaskDetailBean> onNetWorkCallBack) {
		// Applies to task id for uid with a free-text message; the reply reuses TaskDetailBean.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("message", message);
		BasePost("http://www.app.example/api/mission/apply", params,
				new TypeReference<TaskDetailBean>() {
				}, onNetWorkCallBack);
	}

	public static void postDetail(String id, String uid,
			OnNetWorkCallBack<PostDetailBean> onNetWorkCallBack) {
		// Loads one post by id; uid is sent alongside.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("uid", uid);
		BasePost("http://www.app.example/api/community/detail", params,
				new TypeReference<PostDetailBean>() {
				}, onNetWorkCallBack);
	}

	public static void favPlot(String id, String uid,
			OnNetWorkCallBack<FavBean> onNetWorkCallBack) {
		// Sends a post id and uid to the fcomm endpoint and parses the reply as FavBean.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("uid", uid);
		BasePost("http://www.app.example/api/community/fcomm", params,
				new TypeReference<FavBean>() {
				}, onNetWorkCallBack);
	}

	public static void favUser(String urid, String uid,
			OnNetWorkCallBack<FavBean> onNetWorkCallBack) {
		// Same two fields as favoriteUser, but sent to the community fuser endpoint.
		RequestParams params = new RequestParams();
		params.addBodyParameter("urid", urid);
		params.addBodyParameter("uid", uid);
		BasePost("http://www.app.example/api/community/fuser", params,
				new TypeReference<FavBean>() {
				}, onNetWorkCallBack);
	}

	public static void commentPost(String id, String uid, String content,
			OnNetWorkCallBack<FavBean> onNetWorkCallBack) {
		// Adds a comment to post id as uid; the reply is parsed as FavBean.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("content", content);
		BasePost("http://www.app.example/api/community/comment", params,
				new TypeReference<FavBean>() {
				}, onNetWorkCallBack);
	}

	public static void publishPost(String cid, String uid, String name,
			String content, String image1, String image2, String image3,
			OnNetWorkCallBack<FavBean> onNetWorkCallBack) {
		// Posts to community cid with exactly three image keys; all three are added whatever
		// values the caller passes.
		RequestParams params = new RequestParams();
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("name", name);
		params.addBodyParameter("content", content);
		params.addBodyParameter("image1", image1);
		params.addBodyParameter("image2", image2);
		params.addBodyParameter("image3", image3);
		BasePost("http://www.app.example/api/community/release", params,
				new TypeReference<FavBean>() {
				}, onNetWorkCallBack);
	}

	public static void mineWallet(String uid,
			OnNetWorkCallBack<MineWalletBean> onNetWorkCallBack) {
		// Fetches the user's wallet summary as MineWalletBean.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		BasePost("http://www.app.example/api/finance/wallet", params,
				new TypeReference<MineWalletBean>() {
				}, onNetWorkCallBack);
	}

	public static void cancelIndent(String id,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		// Buyer cancels order id; crejectIndent and agreeIndent below are the seller's two
		// responses, all sharing the one-field id body.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		BasePost("http://www.app.example/api/orders/buycancel", params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	/**
	 * The caller supplies the full URL, so one body can go to whichever order endpoint the screen
	 * chooses; the body carries a single id field.
	 */
	public static void completeIndent(String url, String uid,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", uid);
		BasePost(url, params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	public static void crejectIndent(String id,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		// Seller rejects order id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		BasePost("http://www.app.example/api/orders/sellreject", params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	public static void agreeIndent(String id,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		// Seller agrees to order id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		BasePost("http://www.app.example/api/orders/sellagree", params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	public static void incomeDetail(String uid, String pages, String size,
			OnNetWorkCallBack<IncomeDetail> onNetWorkCallBack) {
		// The paging key here is pages, not page as in the other list calls; the four finance
		// lists that follow all use it and all parse into IncomeDetail, so one reader handles
		// every one of them.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("pages", pages);
		params.addBodyParameter("size", size);
		BasePost("http://www.app.example/api/finance/detail", params,
				new TypeReference<IncomeDetail>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Same body as incomeDetail, sent to the total endpoint.
	 */
	public static void incomeAll(String uid, String pages, String size,
			OnNetWorkCallBack<IncomeDetail> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("pages", pages);
		params.addBodyParameter("size", size);
		BasePost("http://www.app.example/api/finance/total", params,
				new TypeReference<IncomeDetail>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Same body as incomeDetail, sent to the month endpoint.
	 */
	public static void incomeMonth(String uid, String pages, String size,
			OnNetWorkCallBack<IncomeDetail> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("pages", pages);
		params.addBodyParameter("size", size);
		BasePost("http://www.app.example/api/finance/month", params,
				new TypeReference<IncomeDetail>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Same body as incomeDetail, sent to the record endpoint.
	 */
	public static void despositHistory(String uid, String pages, String size,
			OnNetWorkCallBack<IncomeDetail> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("pages", pages);
		params.addBodyParameter("size", size);
		BasePost("http://www.app.example/api/finance/record", params,
				new TypeReference<IncomeDetail>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Lists the user's own skills with caller-chosen page and size.
	 */
	public static void mineSellSkill(String uid, String page, String size,
			OnNetWorkCallBack<TechnologyResult> onNetWorkCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("page", page);
		params.addBodyParameter("size", size);
		BasePost("http://www.app.example/api/technology/mine", params,
				new TypeReference<TechnologyResult>() {
				}, onNetWorkCallBack);
	}

	public static void mineSellSkillDetails(String id,
			OnNetWorkCallBack<SkillDetailsResult> onNetWorkCallBack) {
		// Loads one of the user's skills by id as SkillDetailsResult.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		BasePost("http://www.app.example/api/technology/obtain", params,
				new TypeReference<SkillDetailsResult>() {
				}, onNetWorkCallBack);
	}

	public static void mineIndent(String url, String uid, String page,
			String size, String type,
			OnNetWorkCallBack<IndentResult> onNetWorkCallBack) {
		// Lists orders from the endpoint the caller passes in url, so one method serves every
		// order list; type is passed through as a string.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("page", page);
		params.addBodyParameter("size", size);
		params.addBodyParameter("type", type);
		BasePost(url, params, new TypeReference<IndentResult>() {
		}, onNetWorkCallBack);
	}

	public static void getBankCard(String uid,
			OnNetWorkCallBack<DespoositBank> onNetWorkCallBack) {
		// Reads the user's saved card details as DespoositBank.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		BasePost("http://www.app.example/api/finance/getcard", params,
				new TypeReference<DespoositBank>() {
				}, onNetWorkCallBack);
	}

	public static void savaBankCard(String uid, String number, String bank,
			String info, String name,
			OnNetWorkCallBack<SavaBankResult> onNetWorkCallBack) {
		// Saves card number, bank, info and holder name for uid.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("number", number);
		params.addBodyParameter("bank", bank);
		params.addBodyParameter("info", info);
		params.addBodyParameter("name", name);
		BasePost("http://www.app.example/api/finance/savcard", params,
				new TypeReference<SavaBankResult>() {
				}, onNetWorkCallBack);
	}

	public static void desposit(String uid, String number, String bank,
			String info, String name, String money,
			OnNetWorkCallBack<DespositResult> onNetWorkCallBack) {
		// Withdraws money while sending the full card details again with each request rather than
		// a saved card id; money is a string, such as "100.00", passed unchanged.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("number", number);
		params.addBodyParameter("bank", bank);
		params.addBodyParameter("info", info);
		params.addBodyParameter("name", name);
		params.addBodyParameter("money", money);
		BasePost("http://www.app.example/api/finance/withdraw", params,
				new TypeReference<DespositResult>() {
				}, onNetWorkCallBack);
	}

	public static void getPayString(String url, String uid, String money,
			OnNetWorkCallBack<payStringBean> onNetWorkCallBack) {
		// The URL comes from the caller, so different payment endpoints share this body of uid and
		// money; the reply is parsed as payStringBean.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("money", money);
		BasePost(url, params, new TypeReference<payStringBean>() {
		}, onNetWorkCallBack);
	}

	public static void getUserTecholoy(String uid, String urid,
			OnNetWorkCallBack<TechnolyResult> onNetWorkCallBack) {
		// The urid argument goes out under the key myid, next to uid.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("myid", urid);
		BasePost("http://www.app.example/api/personal/technology", params,
				new TypeReference<TechnolyResult>() {
				}, onNetWorkCallBack);
	}

	public static void getUserData(String uid,
			OnNetWorkCallBack<UserDataResult> onNetWorkCallBack) {
		// Loads the public profile of uid as UserDataResult.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		BasePost("http://www.app.example/api/personal/information", params,
				new TypeReference<UserDataResult>() {
				}, onNetWorkCallBack);
	}

	public static void getUserComment(String uid,
			OnNetWorkCallBack<CommentResult> onNetWorkCallBack) {
		// Reads comments about uid from the appraise endpoint that userAppraise also uses.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		BasePost("http://www.app.example/api/personal/appraise", params,
				new TypeReference<CommentResult>() {
				}, onNetWorkCallBack);
	}

	public static void getMineCenter(String uid,
			OnNetWorkCallBack<MineCenter> onNetWorkCallBack) {
		// Loads the user's own center data as MineCenter.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		BasePost("http://www.app.example/api/userinfo/center", params,
				new TypeReference<MineCenter>() {
				}, onNetWorkCallBack);
	}

	public static void getUserDetails(String uid,
			OnNetWorkCallBack<DataDetails> onNetWorkCallBack) {
		// Loads the user's editable details as DataDetails; the change calls below each update one
		// of those fields.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		BasePost("http://www.app.example/api/userinfo/detail", params,
				new TypeReference<DataDetails>() {
				}, onNetWorkCallBack);
	}

	public static void changeNickname(String uid, String nickname,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		// Sets the nickname for uid; the reply is only a status.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("nickname", nickname);
		BasePost("http://www.app.example/api/userinfo/nickname", params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	public static void changeSex(String uid, int gender,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		// The int gender is sent as its decimal string, so 1 becomes "1".
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("gender", String.valueOf(gender));
		BasePost("http://www.app.example/api/userinfo/gender", params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	public static void changeLabel(String uid, String position,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		// Sets the position label for uid.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("position", position);
		BasePost("http://www.app.example/api/userinfo/position", params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	public static void changeAge(String uid, String birthday,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		// Sets the birthday string for uid in whatever format the caller provides.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("birthday", birthday);
		BasePost("http://www.app.example/api/userinfo/birthday", params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	public static void changePassword(String uid, String oldpass,
			String newpass, String repass,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		// Sends the old password and both copies of the new one unchanged; this method does not
		// check that newpass and repass match.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("oldpass", oldpass);
		params.addBodyParameter("newpass", newpass);
		params.addBodyParameter("repass", repass);
		BasePost("http://www.app.example/api/userinfo/change", params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	public static void returnMessage(String uid, String content,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		// Sends free-text feedback from uid.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("content", content);
		BasePost("http://www.app.example/api/userinfo/feedback", params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	public static void getCommunity(String url, String uid, String page,
			String size, OnNetWorkCallBack<CommunityResult> onNetWorkCallBack) {
		// Fetches community items from the endpoint given in url, using caller-chosen page and
		// size.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("page", page);
		params.addBodyParameter("size", size);
		BasePost(url, params, new TypeReference<CommunityResult>() {
		}, onNetWorkCallBack);
	}

	public static void uploadAvatar(String uid, String portrait,
			OnNetWorkCallBack<CommunityResult> onNetWorkCallBack) {
		// Posts the portrait string to the portrait endpoint and parses the reply as
		// CommunityResult; uploadHeadImage posts the same body to the same endpoint but parses it
		// as ErrorResult.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("portrait", portrait);
		BasePost("http://www.app.example/api/userinfo/portrait", params,
				new TypeReference<CommunityResult>() {
				}, onNetWorkCallBack);
	}

	public static void uploadHeadImage(String uid, String portrait,
			OnNetWorkCallBack<ErrorResult> onNetWorkCallBack) {
		// Same request as uploadAvatar, read as an ErrorResult.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("portrait", portrait);
		BasePost("http://www.app.example/api/userinfo/portrait", params,
				new TypeReference<ErrorResult>() {
				}, onNetWorkCallBack);
	}

	public static void getPrice(String id, String startdate, String enddate,
			String starttime, String endtime,
			OnNetWorkCallBack<GetPriceResult> onNetWorkCallBack) {
		// Quotes a price for skill id over the same date and time fields that orderSkill sends
		// when it reserves.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("startdate", startdate);
		params.addBodyParameter("enddate", enddate);
		params.addBodyParameter("starttime", starttime);
		params.addBodyParameter("endtime", endtime);
		BasePost("http://www.app.example/api/technology/price", params,
				new TypeReference<GetPriceResult>() {
				}, onNetWorkCallBack);
	}

	/**
	 * Uploads the image at the given path as a multipart file and, on success, hands the server's
	 * name for it to the listener; errors are shown as toasts through context.
	 */
	public static void uploadPic(final Context context, String upload,
			final OnPicUploadedListener listener) {
		RequestParams params = new RequestParams();
		// The File object only supplies the length and name; the stream itself is opened from the
		// path string.
		File file = new File(upload);
		try {
			// Opening the stream is the step that can throw FileNotFoundException. The part is
			// always labelled image/png, whatever the file holds.
			params.addBodyParameter("upload", new FileInputStream(upload),
					file.length(), file.getName(), "image/png");
			// The loading indicator appears only after the stream opens, so a missing file never
			// leaves it showing, and each callback branch below dismisses it.
			LoadingUtils.show(context);
			BasePost("http://www.app.example/api/general/upload", params,
					new TypeReference<PicBean>() {
					}, new OnNetWorkCallBack<PicBean>() {
						@Override
						public void onReturn(PicBean info) {
							LoadingUtils.dismiss();
							// An error field that is null or empty counts as success and passes
							// info.name to the listener; otherwise the error text is toasted and
							// the listener is not called.
							if (TextUtils.isEmpty(info.error)) {
								if (listener != null)
									listener.onSuccess(info.name);
							} else {
								ToastCommom.createToastConfig().ToastShow(
										context, info.error);
							}
						}

						@Override
						public void onFailure(HttpException error, String message) {
							// A network failure dismisses the indicator and toasts the message,
							// but does not call the listener's onFail.
							LoadingUtils.dismiss();
							ToastCommom.createToastConfig().ToastShow(context,
									message);
						}
					});
		} catch (FileNotFoundException e) {
			// Reached only when the path cannot be opened, before any request is made or indicator
			// shown.
			e.printStackTrace();
			// onFail is called only here, so a listener hears of failure only when the file cannot
			// be opened; a null listener is skipped.
			if (listener != null)
				listener.onFail();
		}
	}

	/**
	 * Callback for uploadPic: onSuccess receives the server's name for the uploaded file, and
	 * onFail signals only that the local file could not be opened.
	 */
	public static interface OnPicUploadedListener {
		/**
		 * Called once per successful upload with the name from the reply.
		 */
		public void onSuccess(String s);

		/**
		 * Called when the file at the given path cannot be opened; server errors and network
		 * failures are shown as toasts instead.
		 */
		public void onFail();
	}
}
