package cn.com.solvobex.Recorder;

import java.io.File;
import java.util.ArrayList;

public class DirSizeCalculator {

	/**
	 * 递归计算文件或文件夹的大小，跳过名称在 escapefiles 中的文件
	 * @param f 要计算的文件或文件夹
	 * @param escapefiles 不计算大小的文件名
	 * @return 总字节数
	 */
	public static long getDirSize(File f, ArrayList<String> escapefiles)
	{
		long size = 0;
		if (f.isDirectory()) 
		{
			String[]filelist=f.list();
			boolean escape = false;
			for (int i = 0; i < filelist.length; i++) {
				escape = false;
				// escapefiles matches bare names at any depth, and only for files. A directory
				// with a listed name is still counted.
				File child = new File(f.getPath() + File.separatorChar + filelist[i]);
				if (child.isDirectory()) 
				{
					size = size + getDirSize(child, escapefiles);
				} 
				else 
				{
					// 不计算 escapefiles 中列出的文件
					for (String name : escapefiles) 
					{
						if (name.compareTo(filelist[i]) == 0) 
						{
							escape = true;
							break;
						}
					}
					if (!escape) 
					{
						size = size + child.length();
					}

				}
			}
		} 
		else 
		{
			// A plain file passed in directly is measured even if its name is listed.
			size = f.length();
		}
		return size;
	}
}
