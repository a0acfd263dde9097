/*
 * Handles a tap on one row of the download list; finished items, at progress 100, ignore taps. In
 * edit mode the tap toggles the row's checkbox and keeps the fragment's selected count in step
 * with MainActivity's delete and select-all controls. Otherwise it pauses or resumes the item
 * through DownloadService intents that carry the model. On resume it clears the downloading flag
 * of every other item.
 */
package com.dorlavia.dvr.ui;

import android.content.Intent;
import android.view.View;

import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;

class DownloadItemClickListener implements View.OnClickListener
{
	final LoadingShowFragment.DownloadListAdapter adapter;
	final DownLoadModel model;
	final ItemViewHolder holder;
	DownloadItemClickListener(LoadingShowFragment.DownloadListAdapter adapter, DownLoadModel model, ItemViewHolder holder)
	{
		this.adapter = adapter;
		this.model = model;
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		if (model.getFinished() == 100) return;
		if (adapter.fragment.mEditMode)//编辑模式
		{
			if (!model.getFlag())
			{//没选中
				holder.selectBox.setChecked(true);
				((MainActivity) adapter.fragment.getActivity()).changeDeleteEnable(true);
				adapter.fragment.mSelectCount ++;
				// When every download is selected, for example 3 of 3, select-all mode is switched
				// on.
				if(adapter.fragment.mSelectCount == adapter.fragment.mDownLoadCount)
					((MainActivity) adapter.fragment.getActivity()).changeSelectMode(true);
			}
			else
			{
				holder.selectBox.setChecked(false);
				adapter.fragment.mSelectCount --;
				// Delete stays enabled until the count drops to zero, while select-all is turned
				// off on every uncheck.
				if(adapter.fragment.mSelectCount == 0)
					((MainActivity) adapter.fragment.getActivity()).changeDeleteEnable(false);
				((MainActivity) adapter.fragment.getActivity()).changeSelectMode(false);
			}
		}
		else
		{
			if (model.getLoadStatus())
			{
				model.setLoadStatus(false);
				Intent intent = new Intent(adapter.context, DownloadService.class);
				intent.setAction("ACTION_STOP");
				intent.putExtra("fileInfo", model);
				// Stops the transfer without removing the partly downloaded file.
				intent.putExtra("isDeleteFile", false);
				adapter.context.startService(intent);
				holder.statusImage.setVisibility(View.VISIBLE);
				adapter.fragment.mPauseAll.setVisibility(View.GONE);
				adapter.fragment.mStartALL.setVisibility(View.VISIBLE);
			}
			else
			{
				model.setLoadStatus(true);
				adapter.fragment.checkFile(model);
				Intent intent = new Intent(adapter.context, DownloadService.class);
				intent.setAction("ACTION_START");
				intent.putExtra("fileInfo", model);
				adapter.context.startService(intent);
				//下载开始
				holder.statusImage.setVisibility(View.GONE);
				adapter.fragment.mStartALL.setVisibility(View.GONE);
				adapter.fragment.mPauseAll.setVisibility(View.VISIBLE);
				// Items are matched by file name, so only the tapped item keeps its downloading
				// flag; notifyDataSetChanged then redraws every row.
				for (DownLoadModel downFile : adapter.list)
				{
					if (!model.getFileName().equals(downFile.getFileName()))//只处理非正在操作的项
					{
						if (downFile.getLoadStatus())//处理之前处于下载的项
						{
							downFile.setLoadStatus(false);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
