/*
 * Shows UserTask entries as rows with an image, a title and either a points value or a completed
 * label with a marker image. The constructor reads the noPic flag once from the "AppData"
 * preferences, and getView then skips loading task images when it is set. Rows are recycled
 * through a ViewHolder kept in the view tag, so every field is set again on each bind.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.UserTask;

import com.coulai.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TaskAdt extends BaseAdapter {
	private LayoutInflater inflater;
	private boolean noPic=false;
	private Context context;
	private List<UserTask> taskList;
	private SharedPreferences sp;

	public TaskAdt(Context applicationContext, List<UserTask> taskList) {
		inflater = LayoutInflater.from(applicationContext);
		this.context = applicationContext;
		this.taskList = taskList;
		// The flag is read only here, so a later change to the preference affects only adapters
		// created afterwards; the field's false value is the default when the key is absent.
		this.sp = applicationContext.getSharedPreferences("AppData",Context.MODE_PRIVATE);
		this.noPic=this.sp.getBoolean("noPic", noPic);
	}
	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_user_task, null);
			holder.img_user_task = (ImageView) convertView.findViewById(R.id.img_user_task);
			holder.tv_task_title = (TextView) convertView.findViewById(R.id.tv_task_title);
			holder.tv_task_integral = (TextView) convertView.findViewById(R.id.tv_task_integral);
			holder.wangcheng = (ImageView) convertView.findViewById(R.id.wangcheng);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With noPic set, a null URI is passed, so the task's image URL is never requested.
		if(noPic){
			ImageLoader.getInstance().displayImage(null, holder.img_user_task);
		}else{
			ImageLoader.getInstance().displayImage(taskList.get(position).getImg(), holder.img_user_task);
		}
		holder.tv_task_title.setText(taskList.get(position).getTitle());
		// Status 0 shows the points and hides the marker, and status 1 shows the completed text
		// and the marker. Any other value changes neither view, so a recycled row keeps the text
		// and marker state it had before.
		if (taskList.get(position).getStatus() == 0) {
			holder.tv_task_integral.setText(taskList.get(position).getIntegral());
			holder.wangcheng.setVisibility(View.GONE);
		} else if (taskList.get(position).getStatus() == 1) {
			holder.tv_task_integral.setText("已完成");
			holder.wangcheng.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row needs no further lookups.
	 */
	class ViewHolder {
		TextView tv_task_title, tv_task_integral;
		ImageView img_user_task,wangcheng;
	}
}
