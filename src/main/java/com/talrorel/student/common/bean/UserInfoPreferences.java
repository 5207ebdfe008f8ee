/*
 * Caches the login Session and the Student object in the private "session_data" SharedPreferences
 * file, through one shared instance kept in a holder class. Each object is Java-serialized,
 * Base64-encoded and stored as a string under its own key, and the read methods reverse these
 * steps. The save and read methods are synchronized on the instance. cleanSession empties the
 * whole file, so it removes the student as well as the session. Reads return null when nothing is
 * stored or decoding fails, and saves skip null arguments.
 */
package com.talrorel.student.common.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.Student;
import com.talrorel.student.common.StudentApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

/**
 * 用户个人信息缓存
 */
public class UserInfoPreferences {

	private Context context;
	private SharedPreferences shared;

	/**
	 * Needs StudentApplication to be running, because it takes the application context to open the
	 * preferences file; any extra instance built through this public constructor uses the same
	 * file.
	 */
	public UserInfoPreferences() {
		context = StudentApplication.getCurrentApplication()
				.getApplicationContext();
		shared = context.getSharedPreferences("session_data",
				Context.MODE_PRIVATE);
	}

	/**
	 * 得到单例
	 * 
	 * @return 单例对象
	 */
	public static UserInfoPreferences getInstance() {
		return UserInfoHolder.instance;
	}

	/**
	 * 内部类实现单例模式 延迟加载，减少内存开销
	 *
	 */
	private static class UserInfoHolder {
		/**
		 * Built on the first call to getInstance, because the JVM initialises the holder class
		 * only when it is first used, and class initialisation runs once even across threads.
		 */
		public final static UserInfoPreferences instance = new UserInfoPreferences();
	}

	/**
	 * 清空session
	 */
	public void cleanSession() {
		// commit writes synchronously, so the cleared state is stored by the time this returns.
		shared.edit().clear().commit();
	}

	/**
	 * 存储session
	 * 
	 * @param session 要存储的session
	 */
	public synchronized void saveSession(Session session) {
		// A null session leaves the stored value unchanged; cleanSession is the way to remove it.
		if (null != session) {
			ByteArrayOutputStream baos = null;
			ObjectOutputStream oos = null;
			try {
				baos = new ByteArrayOutputStream();
				oos = new ObjectOutputStream(baos);
				oos.writeObject(session);
				// Base64 turns the binary serialized bytes into text, because SharedPreferences
				// stores strings.
				String session_data = new String(Base64.encodeBase64(baos
						.toByteArray()));
				SharedPreferences.Editor editor = shared.edit();
				editor.putString("session", session_data);
				editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (oos != null)
						oos.close();
					if (baos != null)
						baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Log.i("ok", "存储成功");
		}
	}

	/**
	 * 读取session
	 * 
	 * @return 已存储的session，没有或读取失败时为null
	 */
	public synchronized Session readSession() {
		Session session = null;
		String readSession = shared.getString("session", "");

		// The empty default from getString means nothing was saved, so no decoding is attempted.
		if (StringUtils.isBlank(readSession)) {
			return null;
		}
		byte[] readByte = Base64.decodeBase64(readSession.getBytes());

		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		try {
			bais = new ByteArrayInputStream(readByte);
			ois = new ObjectInputStream(bais);
			try {
				// The stored bytes must still deserialize into the current Session class; a
				// ClassNotFoundException or a stream error is printed and null is returned.
				session = (Session) ois.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ois != null)
					ois.close();
				if (bais != null)
					bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return session;
	}
	/**
	 * 存储学生信息
	 * @param student 学生信息
	 */
	public synchronized void saveStudent(Student student){
		if(null != student){
			ByteArrayOutputStream baos = null;
			ObjectOutputStream oos = null;
			try{
				baos = new ByteArrayOutputStream();
				oos = new ObjectOutputStream(baos);
				oos.writeObject(student);
				String studentTemp = new String(Base64.encodeBase64(baos.toByteArray()));
				SharedPreferences.Editor editor = shared.edit();
				editor.putString("student", studentTemp);
				editor.commit();
			}catch(IOException e){
				e.printStackTrace();
			}finally{
				try {
					if (oos != null)
						oos.close();
					if (baos != null)
						baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} 
	}
	/**
	 * 读取学生信息
	 * @return 已存储的学生信息，没有或读取失败时为null
	 */
	public synchronized Student readStudent(){
		Student student = null;
		// Reads the separate student key, so the student and the session are stored and read
		// independently.
		String readSession = shared.getString("student", "");

		if (StringUtils.isBlank(readSession)) {
			return null;
		}
		
		byte[] readByte = Base64.decodeBase64(readSession.getBytes());
		
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		try {
			bais = new ByteArrayInputStream(readByte);
			ois = new ObjectInputStream(bais);
			try {
				student = (Student) ois.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ois != null)
					ois.close();
				if (bais != null)
					bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return student;
	}

}
