/*
 * Runs one HTTP GET through Apache Commons HttpClient, configured beforehand by chained setters
 * for the URI, timeouts, query parameters, cookies, decoder and result handlers. execute() builds
 * a fresh client, sends the request and reads the whole body as text in mCharset. A 200 body goes
 * to the decoder; any other status body, or a thrown exception, is wrapped in a GBean instead. The
 * bean then runs through the handler chain, either directly or posted to GHandler when async is
 * set. cancel() works only once execute() has created mMethod, and it aborts that request.
 */
package ra.genius.net.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.EncodingUtil;

import ra.genius.net.GBean;
import ra.genius.net.GLog;
import ra.genius.net.IExecute;
import ra.genius.net.http.codec.IHttpDecoder;
import ra.genius.net.http.handler.IHttpHandler;

public class GHttpClientGet implements IExecute
{
	
	private HttpClient 						mClient			= null;
	private HttpConnectionManager 			mConnMgr		= null;
	private GetMethod 						mMethod			= null;
	private HttpState						mState			= null;

	private ArrayList<GParam>				mParamList 		= new ArrayList<GParam>();
	private ArrayList<IHttpHandler>			mHandlerList 	= new ArrayList<IHttpHandler>();

	/**
	 * Atomic so that cancel() on another thread sets it exactly once; execute()'s catch reads it
	 * to drop the failure that the abort itself causes.
	 */
	private AtomicBoolean					isCancelled		= new AtomicBoolean(false);
	private boolean 						isMultiPart 	= false;						
	private boolean 						isAsync			= false;

	private String							mCharset		= "UTF-8";
	private String							mUri			= "";
	
	private int								mTimeout		= 30 * 1000;						// default timeout 30sec
	private int								mConnectionTimeout	= 30 * 1000;					// default connection timemout 30sec
	
	private IHttpDecoder 					mDecoder		= null;

	/**
	 * The Looper is captured at construction, so the constructing thread decides where async
	 * results are delivered.
	 */
	private GHandler mHandler 	= new GHandler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());

	public GHttpClientGet(boolean async)
	{
		async(async);
	}
	
	public GHttpClientGet()
	{
		this(false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute()
	{
		try
		{
			// A failed check only logs and returns, so handlers never hear of it.
			if("".equals(mUri))
			{
				GLog.e("URI가 설정되지 않았습니다.");
				return;
			}

			if(mDecoder == null)
			{
				GLog.e("DECODER가 설정되지 않았습니다.");
				return;
			}

			// Only negative values are rejected; zero passes and, as with java.net.Socket, means
			// no read timeout, while the connection timeout is not checked at all.
			if(mTimeout < 0)
			{
				GLog.e("타임아웃 시간을 올바르게 설정바랍니다.");
				return;
			}

			mClient = new HttpClient();

			mConnMgr = mClient.getHttpConnectionManager();
			mConnMgr.getParams().setSoTimeout(mTimeout);
			mConnMgr.getParams().setConnectionTimeout(mConnectionTimeout);
			mClient.setHttpConnectionManager(mConnMgr);
			
			//state (cookie)
			if(mState != null)
			{				
				// Cookies are applied only when addCookie/addCookies was called; otherwise the new
				// client starts with empty state.
				mClient.setState(mState);
			}

			mMethod = new GetMethod(mUri);
			if(!mParamList.isEmpty())
			{
				NameValuePair[] query = new NameValuePair[mParamList.size()];
				for(int i=0; i<query.length; i++)
				{
					query[i] = new NameValuePair(mParamList.get(i).getName(), String.valueOf(mParamList.get(i).getValue()));
				}
				String encoded = EncodingUtil.formUrlEncode(query, mCharset);
				mMethod.setQueryString(mMethod.getQueryString() == null ? encoded : mMethod.getQueryString() + "&" + encoded);
			}

			// Non-200 statuses return normally here; only transport failures or an abort throw.
			final int requestResult = mClient.executeMethod(mMethod);
			final Message msg = new Message();

			//INPUT STREAM 가져오기
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			int nRead;
			byte[] byteData = new byte[1024];
			InputStream body = mMethod.getResponseBodyAsStream();

			// Stops at end of stream (-1) or a zero-length read; a null body leaves the buffer
			// empty, giving "".
			while (body != null && (nRead = body.read(byteData, 0, byteData.length)) > 0)
			{
				buffer.write(byteData, 0, nRead);
			}

			// The charset from the setter is used regardless of what the response declares.
			String strResponseBody = new String(buffer.toByteArray(), mCharset);


			GBean bean = null;

			if(requestResult == HttpStatus.SC_OK)
			{						
				// The decoder also receives every cookie in the client state, including any the
				// server set in this response.
				bean = mDecoder.decode(strResponseBody, mClient.getState().getCookies());
			}
			else
			{
				bean = new GBean();
				bean.put("HTTP_STATUS_ERROR_MESSAGE", strResponseBody);
				GLog.trace("ERROR : " + strResponseBody);
			}
			
			// A decoder may return null; an empty bean keeps the status code attached for the
			// handlers.
			if(bean == null)
			{
				bean = new GBean();
			}

			bean.putHttpStatus(requestResult);
			msg.obj = bean;
			
			// In async mode, handlers run on the Looper thread that constructed this object (the
			// main thread when that one has no Looper), via GHandler.
			if(isAsync)
			{
				mHandler.sendMessage(msg);
			}
			else
			{
				executeHandler(bean);
			}
		}
		catch (Exception e) 
		{
			// The flag is never cleared, so once cancel() has run, any later failure of execute()
			// on this object is also treated as a cancellation and no handler runs.
			if(isCancelled.get())
			{
				GLog.i("HTTP호출이 사용자에 의해 취소되었습니다.");
				return;
			}
			
			final Message msg = new Message();
			GBean bean = new GBean();
			bean.putException(e);
			msg.obj = bean;
			
			// FileNotFoundException, HttpException and both socket exceptions are IOException
			// subtypes, so they must be tested before the IOException branch or it would swallow
			// them.
			if(e instanceof FileNotFoundException)
			{			
				GLog.e("파일을 찾을 수 없습니다.");
			}
			else if(e instanceof HttpException)
			{
				GLog.e("HTTP 오류가 발생했습니다.");
			}
			else if(e instanceof IllegalArgumentException)
			{
				GLog.e("HOST정보가 잘못되었습니다.");	
			}
			else if(e instanceof SocketTimeoutException)
			{
				GLog.e("타임아웃이 발생했습니다.");	
			}
			else if(e instanceof SocketException)
			{
				GLog.e("연결이 강제종료되었습니다.");	
			}
			else if(e instanceof IOException)
			{
				GLog.e("입/출력 오류가 발생했습니다.");
			}
			else
			{
				GLog.e("정의되지 않은 오류가 발생했습니다.");
			}

			GLog.trace("HTTP 호출간 에러 발생", e);
			
			if(isAsync)
			{
				mHandler.sendMessage(msg);
			}
			else
			{
				executeHandler(bean);
			}
		}
		finally
		{
			// Runs after early returns as well, returning the connection to the manager even when
			// reading or decoding failed.
			if(mMethod != null)				//Method Released!!
			{
				mMethod.releaseConnection();
			}
		}
	}

	@Override
	public void cancel()
	{
		if(mMethod == null)
		{
			return;
		}
		else
		{
			// compareAndSet makes abort() happen at most once even if cancel() is called
			// repeatedly or concurrently.
			if(isCancelled.compareAndSet(false, true))
			{
				mMethod.abort();			//정상적으로 HTTP 스레드 동작중단됨
			}
		}
	}

	@Override
	public void async(boolean async)
	{
		isAsync = async;	
	}

	public GHttpClientGet setUri(String uri)
	{
		this.mUri = uri;
		return this;
	}

	public GHttpClientGet setTimeout(int milliseconds)
	{
		mTimeout = milliseconds;
		return this;
	}

	public GHttpClientGet setConnectionTimeout(int milliseconds)
	{
		mConnectionTimeout = milliseconds;
		return this;
	}
	
	/**
	 * Non-File values are stored as String.valueOf, so null becomes the text "null".
	 */
	public GHttpClientGet addParameter(String name, Object obj)
	{
		GParam p = new GParam();

		if(obj instanceof File)
		{
			isMultiPart = true;
			p.set(name, obj);
		}
		else
		{
			p.set(name, String.valueOf(obj));
		}

		mParamList.add(p);

		return this;
	}

	public GHttpClientGet addCookie(Cookie cookie)
	{
		addCookies(cookie);
		return this;
	}
	
	public GHttpClientGet addCookies(Cookie ...cookies)
	{
		// The state is created lazily and kept across executes, so cookies accumulate.
		if(mState == null)
		{
			mState = new HttpState();
		}
		
		mState.addCookies(cookies);
		return this;
	}

	public GHttpClientGet addHandler(IHttpHandler handler)
	{
		mHandlerList.add(handler);
		return this;
	}
	
	public GHttpClientGet setDecoder(IHttpDecoder decoder)
	{
		mDecoder = decoder;
		return this;
	}
	
	/**
	 * Handlers form a pipeline: each receives what the previous one returned, and a null return
	 * stops the chain, e.g. if handler 2 of 3 returns null, handler 3 never runs.
	 */
	private void executeHandler(GBean bean)
	{
		GLog.d("EXECUTE HANDLER SIZE : " + mHandlerList.size());
		
		for(int i=0; i<mHandlerList.size() && bean != null; i++)
		{
			bean = mHandlerList.get(i).handle(bean);
			GLog.d("HANDLER #" + (i + 1) + " EXECUTED");
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class GHandler extends Handler
	{
		GHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			if(msg == null)
			{
				super.handleMessage(msg);			
			}
			else
			{
				// msg.obj is always a GBean here, since execute() is the only sender.
				GBean b = (GBean)msg.obj;
				executeHandler(b);
			}
		}
	}

}
