/*
 * Loads a response of type T for one server interface, preferring a file cache and falling back to
 * an HTTP form POST. loadData asks getDataFromLocal first, which reads the file named by
 * getCacheFile and accepts it only while it is younger than the timeout. On a miss, getDataFromNet
 * posts the subclass's extra parameters plus login fields. Both paths decode through parseJson,
 * and subclasses supply getInterfaceKey.
 */
package com.garsatix.ibreezee.base;

import android.content.Context;

import com.google.gson.Gson;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.FileUtils;
import com.garsatix.ibreezee.utils.IOUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseProtocl<T> {

	/**
	 * Cache lifetime in milliseconds: 5*60*1000 = 300000, five minutes.
	 */
	private long PROTOCOLTIMEOUT = 5*60*1000;//缓存时间

	private Gson gson;

	public T loadData(int type) throws Exception {
		T localData = getDataFromLocal(type);// 加载本地缓存
		if (localData != null) {
			return localData;// 直接返回
		} else {
			T netData = getDataFromNet(type);// 直接返回网络接口
			return netData;
		}
	}

	/** 加载本地数据 */
	private T getDataFromLocal(int type) {
		File cacheFile = getCacheFile(type);//获取缓存文件
		BufferedReader reader = null;
		try {
			if (cacheFile.exists()) {
				 reader = new BufferedReader(new FileReader(cacheFile));
				// The first line must hold the save time in epoch milliseconds and the second the
				// JSON; a bad first line throws and ends in null. Example: saved at 1000 and read
				// at 200000 gives 199000, under 300000, so the JSON is parsed.
				String time = reader.readLine();
				long savedTime = Long.parseLong(time);

				// 判断是否在有效期内
				if (System.currentTimeMillis() - savedTime < PROTOCOLTIMEOUT) {
					String result = reader.readLine();

					T local = parseJson(result);
					return local;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(reader);
		}

		return null;
	}

	public File getCacheFile(int type) {
		String cacheDir = FileUtils.getDir("json");

		//得到缓存json数据的文件
	
		Map<String, String> extraParmas = getExtraParmas();
		String suffix = "";
		// With extra parameters, the name is the key plus the value of the last entry iterated,
		// and type is ignored; with key list and {id=7} this gives list.7. Without them it is
		// list.2 for type 2.
		if(extraParmas != null){
			String value = "";
			for(Map.Entry<String, String> entry:extraParmas.entrySet()){
				String key = entry.getKey();
				value = entry.getValue();
				String append = getInterfaceKey() + "." + value;
				suffix = append;
			}

		}else{
			String append = getInterfaceKey() + "." + type;
			suffix = append;
		}
		return new File(cacheDir, suffix);
	}

	/** 加载网络数据 */
	public T getDataFromNet(int type) throws Exception {
		// 特殊类型的参数加载
		Map<String, String> extraParmas = getExtraParmas();

		FormBody.Builder builder = new FormBody.Builder();
		if(extraParmas != null){
			for(Map.Entry<String, String> entry:extraParmas.entrySet()){
				builder.add(entry.getKey(), entry.getValue());
			}
		}
		// Login fields are sent only when a guardian is stored; the token hashes username,
		// timestamp l and app, and the same l is sent as timestamp.
		if(MApplication.getGuardian()!=null) {
			long l = System.currentTimeMillis();
			builder.add("token", Utils.stringMD5(MApplication.getGuardian().getUsername()+l+"app"));
			builder.add("username", MApplication.getGuardian().getUsername());
			builder.add("guardianIdAndName",MApplication.getGuardian().getGuardian_id()+"_"+MApplication.getGuardian().getUsername());
			builder.add("language", HttpRestClient.language);
			builder.add("timestamp",""+l);
			builder.add("pushAlias", UIUtils.getContext().getSharedPreferences("user_login",Context.MODE_PRIVATE).getString("pushAlias",""));
		}
		FormBody body = builder.build();
		Response response = getResponse(HttpRestClient.BASE_URL +getInterfaceKey(), body);

		String string = response.body().string();
		MyPrint.print("request...jsonString..."+string);
		T result = parseJson(string);
		MyPrint.print("request...jsonString...parse"+result);
		if (result != null) {
			return result;
		}

		return null;

	}

	/** 解析Json */
	protected T parseJson(String string) {

		if (gson == null) {
			gson = new Gson();
		}
		//通过反射得到子类中的泛型,传了谁，子类就是谁
		ParameterizedType clazz = (ParameterizedType) getClass().getGenericSuperclass();
		MyPrint.print("request...jsonString..."+clazz+"..."+string);
		// Requires the runtime class to extend BaseProtocl directly with a concrete type, as in
		// extends BaseProtocl<Foo>; otherwise this cast throws.
		Type type = clazz.getActualTypeArguments()[0] ;

		return gson.fromJson(string, type);
	}

	private OkHttpClient client;
	/** okhttp客户端 */
	public Response getResponse(String string, RequestBody body) throws Exception {
		if (client == null)
			client = new OkHttpClient.Builder()//
					.build();
		Request request = new Request.Builder() //
				.url(string)//
				.post(body)//
				.build();
		// execute blocks until the reply arrives, so callers must run off the Android main thread.
		Response response = client.newCall(request).execute();
		return response;

	}

	/** 额外参数 */
	protected Map<String, String> getExtraParmas() {
		return null;
	};

	/** 接口标识抽象方法 */
	protected abstract String getInterfaceKey();

}
