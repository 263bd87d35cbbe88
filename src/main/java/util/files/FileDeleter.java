/*
 * Deletes a directory tree depth first.
 */
package util.files;

import java.io.File;

public abstract class FileDeleter
{
    public static final String[] emulatorNames = new String[] {"google_sdk", "sdk"};

    /**
     * Returns true for a missing path, and false for null or for a plain file, which is left in
     * place. For a directory, each child is removed in turn and the first failure stops the walk,
     * leaving the rest; the directory itself is deleted only after all children go, or directly
     * when list() gives null.
     */
    public static boolean deleteRecursively(File file)
	{
        if (file != null)
		{
            if (!file.exists())
			{
                return true;
			}
			else if (!file.isDirectory())
			{
                return false;
			}
			else
			{
                String[] children = file.list();
                if (children != null)
				{
                    for(String childName : children)
					{
                        File childFile = new File(file, childName);
                        if (childFile.isDirectory())
						{
                            if (!deleteRecursively(childFile))
							{
                                return false;
                            }
                        }
						else if (!childFile.delete())
						{
                            return false;
                        }
                    }
                }
                return file.delete();
            }
        }
		else
		{
            return false;
        }
    }
}
