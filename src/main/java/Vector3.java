/**
 * A mutable three-component vector whose methods overwrite this object's x, y and z in place.
 * normalize scales it to unit length unless the squared length is below 1e-20, cross stores a × b,
 * and multiply stores the componentwise product. Failures are logged rather than thrown.
 */
public class Vector3
{
   public void normalize()
   {
     try
     {
       double len_sq = x * x + y * y + z * z;
       if (len_sq < 1.0e-20)
         return;
       double length = Math.sqrt (len_sq);
       x /= length;
       y /= length;
       z /= length;
     }
     catch (Exception e)
     {
       ErrorLog.log(e);
     }
   }
   public void cross (Vector3 a, Vector3 b)
   {
     try
     {
       double cx = a.y * b.z - a.z * b.y;
       double cy = a.z * b.x - a.x * b.z;
       // z is written before x and y, using only the old x and y values of a and b, and cx and cy
       // hold the other results, so this may be passed as a or b.
       z = a.x * b.y - a.y * b.x;
       x = cx;
       y = cy;
     }
     catch (Exception e)
     {
       ErrorLog.log(e);
     }
   }
   public void multiply (Vector3 q, Vector3 v)
   {
     try
     {
       x = q.x*v.x;
       y = q.y*v.y;
       z = q.z*v.z;
     }
     catch (Exception e)
     {
       ErrorLog.log(e);
     }
   }
   public void set (double x2, double y2, double z2)
   {
     x = x2;
     y = y2;
     z = z2;
   }
   public double x = 0.0;
   public double y = 0.0;
   public double z = 0.0;
}
