/*
 * Static entry point and device helpers for the SDK. init stores the Context, CPU level and
 * license. The other methods report device capabilities, forward settings to MediaUtils,
 * SoftwareDecoderConfig, FileUtils and LayerShader, or probe the camera and microphone. The
 * CPU-name read and the camera probe cache their results in static fields.
 */
package com.lansosdk.box;

import android.content.Context;
import android.hardware.Camera;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

public class LanSoEditorBox {

	public static String VERSION_BOX = A0Version.version;

	public static final byte NO_AUDIO_PERMISSION = 2; // 无权限录音
	/**
	 * checkMicPermission clears it, then tests the NO_AUDIO_PERMISSION bit once its check thread
	 * ends.
	 */
	static byte permissionFlags = 0; // 当Permission 没有获得时，不为0

	public static Context context;

	private static String cpuName = null;
	private static AtomicBoolean cameraChecked = new AtomicBoolean(false);
	private static boolean cameraUsable = false; // 设备的摄像头是否可用

	private static int cpuLevel = 0;

	/**
	 * Updated only inside readCpuName, so isQiLinSoC stays false until getCpuName has read
	 * /proc/cpuinfo.
	 */
	private static boolean qiLinSoC = false;

	private static String readCpuName() {
		BufferedReader localBufferedReader = null;
		try {
			localBufferedReader = new BufferedReader(new FileReader(
					"/proc/cpuinfo"), 8192);

			String line;
			while ((line = localBufferedReader.readLine()) != null) {
				// Returns the first line containing "Hardware" and marks the SoC as Kirin when
				// that line names it; if no line matches, the result is "unknown".
				if (line.contains("Hardware")) {
					if (line.contains("Kirin")) {
						qiLinSoC = true;
					}
					return line;
				}
			}
			qiLinSoC = false;
			localBufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return " [get /proc/cpuinfo error]";
		} finally {
			if (localBufferedReader != null) {
				try {
					localBufferedReader.close();
				} catch (IOException e) {
				}
			}
		}
		return "unknown";
	}

	/**
	 * 返回当前SDK的用于显示的详细信息
	 * 
	 * @return
	 */
	public static String getBoxInfo() {
		return "LanSoEditorBox version:" + VERSION_BOX + "<--pixelRead:"
				+ DeviceInfo.getPixelReadInfo() + " getCPULevel:" + cpuLevel
				+ "; sdcardFreeMemory is:" + DeviceInfo.getSdcardFreeMemory()
				+ " ; big than Fifth Memory=" + DeviceInfo.isBigThanFifthMemory();
	}

	/**
	 * 返回当前的颜色格式信息.
	 * 
	 * @return
	 */
	public static String getColorFormat() {
		return "color format.NV12:" + DeviceInfo.isSupportNV12() + " yuv420p"
				+ DeviceInfo.isSupportYuv420p();
	}

	/**
	 * 获取缓存目录;
	 * 
	 * @return
	 */
	public static String getTempFileDir() {
		return FileUtils.getTempFileDir();
	}

	/**
	 * 返回当前的编辑的模式
	 * 
	 * @return
	 */
	public static int getEditModeValue() {
		return LayerShader.getEditMode();
	}

	/**
	 * 初始化接口函数.
	 * 
	 * @param context
	 */
	public static void init(Context context, String license) {
		LanSoEditorBox.context = context;
		LanSoEditorBox.cpuLevel = DeviceInfo.getCpuLevel(context);
		DeviceInfo.license = license;
	}

	/**
	 * 设置是否强制使用MediaCodec
	 * 
	 * @param booln
	 */
	public static void setForceUseMediaCodec(boolean booln) {
		MediaUtils.forceUseMediaCodec = booln;
	}

	/**
	 * 设置是否只使用软件解码
	 * 
	 * @param booln
	 */
	public static void setOnlySoftWareDecoder(boolean booln) {
		SoftwareDecoderConfig.onlySoftwareDecoder = booln;
	}

	/**
	 * 设置缓存目录;
	 *
	 */
	public static void setTempFileDir(String path) {
		FileUtils.setTempFileDir(path);
	}

	public static String getCpuName() {
		// The first result, error text included, is cached and reused by later calls.
		if (cpuName == null) {
			cpuName = readCpuName();
		}
		return cpuName;
	}

	/**
	 * 判断是否是麒麟(Kirin)的soc;
	 * 
	 * @return
	 */
	public static boolean isQiLinSoC() {
		return qiLinSoC;
	}

	/**
	 * 此标志位判断是否支持NV21模式.
	 */
	public static boolean isSupportNV21() {
		return DeviceInfo.isSupportNV12();
	}

	public static boolean cameraIsCanUse() {
		if (!cameraChecked.get()) {
			boolean booln = false;
			Camera csamera = null;
			try {
				// Camera 0 is opened and given back its own parameters; any exception here leaves
				// the result false.
				csamera = CameraHelper.open(0);
				if (csamera != null) {
					csamera.setParameters(csamera.getParameters());
				}
				booln = true;
			} catch (Exception ex) {
			}

			if (booln) {
				booln = true;
				try {
					// If reading the permission field fails, the earlier true stands.
					Class<?> clazz = csamera.getClass();
					Field localField = clazz.getDeclaredField("mHasPermission");
					localField.setAccessible(true);
					booln = localField.getBoolean(csamera);
				} catch (Exception ex) {
				}
			}
			if (csamera != null) {
				try {
					// If releasing throws, the result is returned without being cached, so the
					// next call probes again.
					CameraHelper.release();
				} catch (Exception ex) {
					ex.printStackTrace();
					return booln;
				}
			}
			cameraChecked.set(true);
			cameraUsable = booln;
		}
		return cameraUsable;
	}

	public static void deleteDefaultDirFiles(){
    	FileUtils.deleteDefaultDirFiles();
    }

	/**
	 * 判断是否有读取麦克风的权限。 <br>
	 * 检测在一个新的线程中进行, 本函数会等待其结束。
	 * 
	 * @param context
	 *            : context
	 */
	public static boolean checkMicPermission(Context context) {
		permissionFlags = 0;
		Thread localThread = new Thread(new PermissionCheckTask());
		localThread.start();
		try {
			localThread.join();
		} catch (Exception ex) {
		}
		// Permission counts as granted unless bit 2 is set: flags 0 give true and flags 2 give
		// false.
		return (permissionFlags & NO_AUDIO_PERMISSION) != NO_AUDIO_PERMISSION;
	}

	/**
	 * 设置编辑模式
	 */
	public static void setEditMode() {
		LayerShader.setEditMode();
	}

	/**
	 * 文件是否存在:
	 * 
	 * @param inputFile
	 * @return true 存在; false 不存在
	 */
	public static boolean fileExist(String inputFile) {
		if (inputFile == null) {
			return false;
		}
		File file = new File(inputFile);
		// A file that exists but is empty counts as absent.
		return file.exists() && file.length() > 0;
	}


	public static void unInit(){
	}
}
