/*
 * Builds, once per process, a table that maps each AdRequestCode constant to its virtual id and
 * supported ad source list. It fills the table by reading the BindInfo annotations through
 * reflection and answers every lookup by a linear scan. An unknown request code gets an empty
 * source list or virtual id 8657.
 */
package com.belriro.speed.widget.newAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 绑定与每个广告位绑定的支持列表
 */
public class AdRequestCodeRegistry
{

	/**
	 * This is declared before instance, so it is already initialized when the constructor's
	 * loadEntries fills it. Swapping the two declarations would leave the table empty.
	 */
	private static List<CodeEntry> entries = new ArrayList<>();
	private static AdRequestCodeRegistry instance = new AdRequestCodeRegistry();

	private static boolean debugFlag;

	public static AdRequestCodeRegistry getInstance()
	{
		return instance;
	}

	private AdRequestCodeRegistry()
	{
		loadEntries();
	}

	private void loadEntries()
	{
		Field[] fields = AdRequestCode.class.getDeclaredFields();
		for (Field field : fields)
		{
			try
			{
				// A field without BindInfo throws at annotation.virtualId() and the catch absorbs
				// it, so that field is skipped and the remaining fields still load.
				BindInfo annotation = field.getAnnotation(BindInfo.class);
				CodeEntry entry = new CodeEntry();
				// The argument is ignored for static fields.
				entry.requestCode = (int) field.get(AdRequestCode.class);
				entry.virtualId = annotation.virtualId();
				entry.supportAdList = new ArrayList<>();
				// 添加广告支持列表
				addSupportAds(entry.supportAdList, annotation.supportAd());
				entries.add(entry);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取广告支持列表
	 */
	public List<Integer> getSupportAd(int requestCode)
	{
		for (CodeEntry entry : entries)
		{
			if (entry.requestCode == requestCode)
				return entry.supportAdList;
		}
		return new ArrayList<Integer>();
	}

	public int getVirtualId(int requestId)
	{
		for (CodeEntry entry : entries)
		{
			if (entry.requestCode == requestId)
			{
				return entry.virtualId;
			}
		}
		return 8657;
	}

	public int getVirtualIdOrDefault(int requestId)
	{
		for (CodeEntry entry : entries)
		{
			if (entry.requestCode == requestId)
			{
				return entry.virtualId;
			}
		}
		return 8657;
	}

	public List<Integer> getAllRequestCodes()
	{
		List<Integer> list = new ArrayList<>();
		for (CodeEntry entry : entries)
		{
			list.add(entry.requestCode);
		}
		return list;
	}

	public List<Integer> getAllVirtualIds()
	{
		List<Integer> list = new ArrayList<>();
		for (CodeEntry entry : entries)
		{
			list.add(entry.virtualId);
		}
		return list;
	}

	private void addSupportAds(List<Integer> list, int[] array)
	{
		for (int item : array)
		{
			list.add(item);
		}
	}

	private static class CodeEntry
	{
		private int requestCode;
		private int virtualId;
		private List<Integer> supportAdList;
	}
}
