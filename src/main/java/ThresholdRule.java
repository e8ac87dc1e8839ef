//clears a channel value of the current record depending on the evaluator state
public class ThresholdRule extends ModelBase
{
	public boolean checkDelta=false;
	public boolean clearOnAlarm=false;
	public boolean clearOnLow=false;
	public boolean clearOnHigh=false;
	
	protected int channelIndex;
	
	public int clearedCount=0;
	
	public ThresholdRule(DataTable2 target,String attributeName) throws Exception
	{
		try
		{
			if(target.hasColumn(attributeName))
			{
				// If the column is missing, channelIndex becomes -999 and update does nothing.
				channelIndex=target.columnIndex(attributeName);
				if(ModelBase.checkFlag==0)
					return;
			}
			channelIndex=-999;
			return;
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
			throw error;
		}
	}
	@Override
	public void reset() throws Exception
	{
	}
	@Override
	public void update() throws Exception
	{
		try
		{
			if(channelIndex<0)
				return;
				
			float value=TableRecord.getValue(record,channelIndex);
			// Values below -200 count as missing, which includes the -9999 this rule writes.
			if(value<-200)
				return;
			
			evaluator.update(location,location,searchRadius);
			// When the evaluator finds a match, only the delta check can clear the value;
			// otherwise clearOnAlarm, clearOnLow and clearOnHigh are tried in that order and the
			// first that applies wins.
			if(evaluator.matchCount>=1)
			{
				if(!checkDelta)
					return;
					
				double delta=Math.abs(evaluator.expected-value);
				double threshold=evaluator.tolerance();
				// E.g. expected 10, value 13 and tolerance 2 give delta 3, which is above 2, so
				// the value is cleared.
				if(delta>threshold)
				{
					// -9999 marks the value as cleared; clearedCount tracks how many were cleared.
					TableRecord.setValue(record,channelIndex,-9999.0F);
					clearedCount++;
				}
				return;	
			}
	
			if(clearOnAlarm)
			{
				TableRecord.setValue(record,channelIndex,-9999.0F);
				clearedCount++;
				return;
			}
			if(clearOnLow&&evaluator.low)
			{
				TableRecord.setValue(record,channelIndex,-9999.0F);
				clearedCount++;
				return;
			}
			if(clearOnHigh&&evaluator.high)
			{
				TableRecord.setValue(record,channelIndex,-9999.0F);
				clearedCount++;
				return;
			}
			return;
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
			throw error;
		}
	}
}
