/*
 * Backs the camera grid with its own list of camera beans, which can be searched by camera id and
 * updated in place. getView shows the name, or the id when the name is empty, the cover from
 * showImage, the status text from getStatusText, and a safety icon for non-EZ cameras still on the
 * default password. updateImage and updateStatus write into the bean and repaint only the cell on
 * screen, found through getVisibleHolder, without notifying the adapter. For non-EZ cameras the
 * connection state is stored in the bean's cameraType field.
 */
package com.velribex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.xb.R;
import com.velribex.bean.WsnCameraBean;
import com.velribex.helper.IPCamHelper;
import com.velribex.interfaces.OnCamlistListener;
import com.velribex.util.ContentCommon;
import com.velribex.util.FileUtil;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头列表（宫格）适配器：每格显示封面、名称和连接状态。非萤石摄像头仍使用初始密码
 * (888888) 时显示安全提示图标，点击交给OnCamlistListener。
 */
public class CameraMainAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<WsnCameraBean> cameraDevices = new ArrayList<WsnCameraBean>();
	private OnCamlistListener onCamlistListener;

	public CameraMainAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	public void setOnCamlistListener(OnCamlistListener onCamlistListener) {
		this.onCamlistListener = onCamlistListener;
	}

	/**
	 * 返回适配器持有的列表本身，调用者对它的增删在下次刷新时显示
	 */
	public List<WsnCameraBean> getCameraDevices() {
		return cameraDevices;
	}

	/**
	 * 以新列表替换当前内容，null视为空列表
	 */
	public void setDeviceList(List<WsnCameraBean> devices) {
		// A new list is built, so later changes to the caller's list are not seen. A list obtained
		// earlier from getCameraDevices no longer belongs to the adapter after this call.
		cameraDevices = new ArrayList<WsnCameraBean>();
		if (devices != null) {
			cameraDevices.addAll(devices);
		}
	}

	public void addDevice(WsnCameraBean device) {
		if (device != null) {
			cameraDevices.add(device);
		}
	}

	/**
	 * 按摄像头ID查找（不区分大小写），没有时返回null
	 */
	public WsnCameraBean getWsnCameraBean(String cameraId) {
		int index = indexOf(cameraId);
		return index < 0 ? null : cameraDevices.get(index);
	}

	/**
	 * This is a linear scan in which the first match wins. A null id finds nothing and returns -1.
	 */
	private int indexOf(String cameraId) {
		if (cameraId == null) {
			return -1;
		}
		for (int i = 0; i < cameraDevices.size(); i++) {
			if (cameraId.equalsIgnoreCase(cameraDevices.get(i).getCameraId())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return cameraDevices.size();
	}

	@Override
	public WsnCameraBean getItem(int position) {
		return cameraDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_camera_main_grid, parent, false);
			holder = new ViewHolder();
			holder.cameraImage = (ImageView) convertView.findViewById(R.id.camera_item_image);
			holder.cameraName = (TextView) convertView.findViewById(R.id.camera_item_name);
			holder.cameraStatus = (TextView) convertView.findViewById(R.id.camera_item_status);
			holder.safetyTip = (ImageView) convertView.findViewById(R.id.camera_item_safety_tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WsnCameraBean camera = getItem(position);
		String name = camera.getCameraName();
		holder.cameraName.setText(name == null || name.length() == 0 ? camera.getCameraId() : name);
		showImage(holder, camera);
		holder.cameraStatus.setText(getStatusText(camera));

		// The tip appears only for non-EZ cameras whose stored password equals the default
		// constant.
		boolean defaultPassword = !IPCamHelper.isEZCamera(camera)
				&& ContentCommon.DEFAULT_USER_PWD.equals(camera.getPassword());
		holder.safetyTip.setVisibility(defaultPassword ? View.VISIBLE : View.GONE);
		// A new listener is bound on every call because a reused cell may now stand for another
		// position. The listener reports that position, not the bean.
		holder.safetyTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCamlistListener != null) {
					onCamlistListener.onCameraSafetyTipsListener(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * 封面：摄像头已缓存的图片，否则读取本地快照 cameraId.jpg 并缓存到摄像头，都没有时显示默认图
	 */
	private void showImage(ViewHolder holder, WsnCameraBean camera) {
		Drawable drawable = camera.getDrawable();
		if (drawable == null) {
			// The snapshot file is read only while the bean has no drawable. Once a decode
			// succeeds, the drawable is kept on the bean and the file is not read again.
			Bitmap bitmap = FileUtil.getLocalBitmap(camera.getCameraId() + ".jpg");
			if (bitmap != null) {
				drawable = new BitmapDrawable(activity.getResources(), bitmap);
				camera.setDrawable(drawable);
			}
		}
		if (drawable != null) {
			// The scale type is set on both branches because a reused cell may still carry the
			// other mode.
			holder.cameraImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.cameraImage.setImageDrawable(drawable);
		} else {
			holder.cameraImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.cameraImage.setImageResource(R.drawable.dianqi_header_camera);
		}
	}

	/**
	 * 萤石摄像头按已取得的设备信息显示在线状态（1为在线），其他摄像头按最近一次连接状态显示
	 */
	private String getStatusText(WsnCameraBean camera) {
		if (IPCamHelper.isEZCamera(camera)) {
			EZDeviceInfo deviceInfo = IPCamHelper.getEZDeviceInfo(camera.getCameraId());
			// An EZ camera whose device info has not arrived yet is shown as connecting.
			if (deviceInfo == null) {
				return activity.getString(R.string.pppp_status_connecting);
			}
			return deviceInfo.getStatus() == 1 ? activity.getString(R.string.pppp_status_online)
					: activity.getString(R.string.device_not_on_line);
		}
		// Only the pair of no session and cameraType 0 is forced to the unknown text. Every other
		// state goes through getCameraStatus.
		if (camera.getUserId() <= 0 && camera.getCameraType() == 0) {
			return activity.getString(R.string.pppp_status_unknown);
		}
		return getCameraStatus(camera.getCameraType());
	}

	private String getCameraStatus(int connectionStatus) {
		int statusId;
		switch (connectionStatus) {
			case ContentCommon.NET_EVENT_CONNECTTING:
			case ContentCommon.NET_EVENT_INIT_INSTANCE:
				statusId = R.string.pppp_status_connecting;
				break;
			case ContentCommon.NET_EVENT_ERROR_USER_PWD:
				statusId = R.string.pppp_status_pwd_error;
				break;
			case ContentCommon.NET_EVENT_ERROR_MAX_USER:
				statusId = R.string.pppp_status_max_user;
				break;
			case ContentCommon.NET_EVENT_ERROR_INVALID_ID:
				statusId = R.string.pppp_status_invalid_id;
				break;
			case ContentCommon.NET_EVENT_CONNECTED:
				statusId = R.string.pppp_status_online;
				break;
			case ContentCommon.NET_EVENT_CONNECT_ERROR:
				statusId = R.string.pppp_status_connect_error;
				break;
			case ContentCommon.NET_EVENT_P2P_NOT_ON_LIN:
				statusId = R.string.device_not_on_line;
				break;
			case ContentCommon.NET_EVENT_CONNECT_TIMEOU:
				statusId = R.string.pppp_status_connect_timeout;
				break;
			case ContentCommon.NET_EVENT_DISCONNECT:
				statusId = R.string.pppp_status_disconnect;
				break;
			case ContentCommon.NET_EVENT_CHECK_ACCOUNT:
				statusId = R.string.pppp_status_check_user;
				break;
			default:
				// Any value not listed above shows the unknown text.
				statusId = R.string.pppp_status_unknown;
				break;
		}
		return activity.getString(statusId);
	}

	/**
	 * 更新摄像头封面：保存到摄像头并刷新宫格中正显示的那一格
	 */
	public void updateImage(GridView gridView, String cameraId, Drawable drawable) {
		int index = indexOf(cameraId);
		if (index < 0) {
			return;
		}
		WsnCameraBean camera = cameraDevices.get(index);
		camera.setDrawable(drawable);
		ViewHolder holder = getVisibleHolder(gridView, index);
		if (holder != null) {
			showImage(holder, camera);
		}
	}

	/**
	 * 更新摄像头连接状态。userId不为0且与摄像头当前连接不同时，是旧连接的状态，不处理
	 */
	public void updateStatus(GridView gridView, String cameraId, int userId, int status) {
		int index = indexOf(cameraId);
		if (index < 0) {
			return;
		}
		WsnCameraBean camera = cameraDevices.get(index);
		// EZ cameras store nothing here. Their text is read again from the device info.
		if (!IPCamHelper.isEZCamera(camera)) {
			// A status from another session is dropped. Example: a camera on session 5 ignores a
			// status sent for session 3, while a status with userId 0, or for a camera with no
			// session, is always applied.
			if (userId != 0 && camera.getUserId() != 0 && (int) camera.getUserId() != userId) {
				return;
			}
			camera.setCameraType(status);
		}
		ViewHolder holder = getVisibleHolder(gridView, index);
		if (holder != null) {
			holder.cameraStatus.setText(getStatusText(camera));
		}
	}

	private ViewHolder getVisibleHolder(GridView gridView, int index) {
		// A grid bound to another adapter is skipped, since its tags are not this holder.
		if (gridView == null || gridView.getAdapter() != this) {
			return null;
		}
		// Grid children cover only the visible cells. Example: index 7 with the first visible
		// position at 4 gives child 3, which is used only if the grid has more than 3 children.
		int childIndex = index - gridView.getFirstVisiblePosition();
		if (childIndex < 0 || childIndex >= gridView.getChildCount()) {
			return null;
		}
		Object tag = gridView.getChildAt(childIndex).getTag();
		return tag instanceof ViewHolder ? (ViewHolder) tag : null;
	}

	private static class ViewHolder {
		ImageView cameraImage;
		TextView cameraName;
		TextView cameraStatus;
		ImageView safetyTip;
	}
}
