package com.qj.qqjiapei;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.qj.qqjiapei.bean.RegMemberRequest;
import com.qj.qqjiapei.bean.RegMemberResponse;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Rules of the network layer that no job test reaches (the cache hit is in HomeJobsTest's ads test). */
public class NetworkTest extends AppTest {

	/** Records what the app's callback receives. */
	static class Answer<T> implements HttpResult.Response<T> {
		T obj;
		Integer code;
		String msg;

		@Override
		public void onSuccess(T obj) {
			this.obj = obj;
		}

		@Override
		public void onFail(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}
	}

	@Test
	public void httpErrorBecomesOnFail() {
		// Member/RegMember is declared by the app but answered by no server: HTTP 404.
		final Answer<RegMemberResponse> answer = new Answer<RegMemberResponse>();
		HttpManager.getInstance().NewApi(Member.class).RegMember(new RegMemberRequest()).setResponse(answer).start();
		waitUntil(() -> answer.code != null || answer.obj != null);
		assertNull(answer.obj);
		assertEquals(404, answer.code.intValue());
		assertEquals("服务器错误（404）", answer.msg);
	}

	@Test
	public void uploadArrivesAsFileAtServer() throws Exception {
		byte[] data = ("licence photo " + freshPhone()).getBytes(StandardCharsets.UTF_8);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		BaseRequest req = new BaseRequest();
		req.setToken(signIn("13800000001", "123456").get("Token").getAsString());
		final Answer<BaseResponse> answer = new Answer<BaseResponse>();
		HttpManager.getInstance().NewApi(Member.class).UploadImage(req).setResponse(answer)
				.uploadFile(file.getAbsolutePath()).start();
		waitUntil(() -> answer.code != null || answer.obj != null);
		assertEquals(200, answer.obj.getCode());

		JsonObject upload = last(state().getAsJsonArray("Uploads"));
		assertEquals(answer.obj.getMessage(), upload.get("Url").getAsString());
		assertEquals("licence.jpg", upload.get("FileName").getAsString());
		assertEquals(data.length, upload.get("Size").getAsInt());
		assertEquals(new String(data, StandardCharsets.UTF_8), ApiServer.get("/i/" + upload.get("Name").getAsString()));
	}
}
