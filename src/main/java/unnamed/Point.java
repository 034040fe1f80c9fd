/*
 * Mutable pair of integer x and y coordinates, with a default constructor.
 */
package unnamed;

final class Point{
  
  int x, y;

Point()	{}

Point(int x, int y){
	this.x = x;
	this.y = y;
}

}
