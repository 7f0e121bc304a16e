package com.pribetro.wizzup;

import java.util.ArrayList;
import java.util.List;

public class Scraper {
	/**
	 * Splits source into pieces that each start at an occurrence of BlockStart. The last piece
	 * runs to the end of source. The next search starts 10 characters past the current start, so a
	 * BlockStart inside those 10 characters does not begin a new piece. For example, with "<tr" at
	 * 0 and 20, the pieces are [0,20) and [20,end).
	 */
	public static List<String> ExtractBlock(String source, String BlockStart){
		
		List<String> lstBlocks = new ArrayList<String>();
		
		int nEndTagIndex = 0;	
		int nStartTagIndex = 0;
		boolean finished = false;

		nStartTagIndex = source.indexOf(BlockStart);
		if (nStartTagIndex < 0)	
			finished = true;	
	
		// No block start found: nothing to extract
		if (finished)
			return lstBlocks;
	
		do 
		{
			nEndTagIndex =  source.indexOf(BlockStart,nStartTagIndex + 10);
			if(nEndTagIndex > 0)						
				lstBlocks.add(source.substring(nStartTagIndex, nEndTagIndex));			
			else
				lstBlocks.add(source.substring(nStartTagIndex));
			
			nStartTagIndex = nEndTagIndex;
		} while (nEndTagIndex > 0);
		
		return lstBlocks;
	}

	
	/**
	 * Drops tabs, newlines and everything from '<' to the next '>'. The text pieces are joined and
	 * trimmed, so "x<b>y</b>" gives "xy". Input without '<' is returned without trimming.
	 */
	public static String RemoveHTML(String Block){
		
		String sBlock = "";		
		String sSource;		
		int nStartTagIndex = 0;
		int nEndTagIndex = 0;
		
		sSource = Block.replace("\t", "").replace("\n", "");
		
		nStartTagIndex = sSource.indexOf("<");
		if (nStartTagIndex == -1) 
			sBlock = sSource;		 
		
		while (nStartTagIndex > -1)
		{
			if (nStartTagIndex > 0) 
				sBlock += sSource.substring(0,nStartTagIndex);
			
			sBlock = sBlock.trim();
			
			nEndTagIndex = sSource.indexOf(">",nStartTagIndex) + 1;
			
			if (nEndTagIndex <= 1)
			{
				// Unclosed tag: keep the remaining text and stop
				sBlock += sSource.substring(nStartTagIndex);
				sBlock = sBlock.trim();
				nStartTagIndex = -1;
			}
			else
			{
				sSource = sSource.substring(nEndTagIndex);
				nStartTagIndex = sSource.indexOf("<");
				if (nStartTagIndex == -1)
					sBlock = (sBlock + sSource).trim();
			}
		}		
		return sBlock;		
	}
	
	/**
	 * Finds startToken1 from position start, then startToken2 and startToken3 in turn. The value
	 * begins start_by characters after startToken3 and ends at the next endToken, or at the end of
	 * source. For example, "<td class=x>Price</td>" with "<td", "class", ">", end "</" and
	 * start_by 1 gives "Price". Returns "" if a start token is absent.
	 */
	public static String ExtractSingleValue(String source, String startToken1,String startToken2,String startToken3,String endToken,long start_by,long start,boolean removeTags) {

		boolean finished = false;
		
		String sValue = "";

		int nStartTagIndex = 0;	
		int nEndTagIndex = 0;
		
		nStartTagIndex = source.indexOf(startToken1, (int)start);		
	
		if (nStartTagIndex > -1)
		{ 
			nStartTagIndex = source.indexOf(startToken2,nStartTagIndex);
			if (nStartTagIndex > -1)
				nStartTagIndex = source.indexOf(startToken3,nStartTagIndex);
			if (nStartTagIndex > -1)
				nStartTagIndex += (int)start_by;		
				
			if (nStartTagIndex < 0)	
				finished = true;	
		
			if(!finished)
			{
				nEndTagIndex =  source.indexOf(endToken,nStartTagIndex);
				
				if(nEndTagIndex > 0)				
					sValue = source.substring(nStartTagIndex, nEndTagIndex);
				 else
					sValue = source.substring(nStartTagIndex);
				
				// Entities are replaced before the trim, so a leading or trailing &nbsp; is
				// trimmed away too.
				sValue = sValue.replace("\t", "");
			    sValue = sValue.replace("\n", "");
			    sValue = sValue.replace("&nbsp;", " ");
			    sValue = sValue.replace("&amp;","&");
			    sValue = sValue.trim();
				
			    if(removeTags)
			    	sValue = RemoveHTML(sValue);
			}
		}		
		
		return sValue;
	}

}
