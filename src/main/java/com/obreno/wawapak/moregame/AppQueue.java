/*
 * Singly linked list of AppItem nodes with a head pointer and a count, used as a queue of apps
 * that can grow at either end and be searched with equals. Each add or remove adjusts count
 * together with the links, and clear drops every node at once. Tail operations and searches walk
 * from head, so their cost grows with the length. getNext wraps from the last entry back to the
 * head, which lets callers cycle through the entries.
 */
package com.obreno.wawapak.moregame;

import com.galvavio.game.util.LogWawa;

public class AppQueue<T> {
    protected AppItem<T> head; // 链表头节点
    protected long count; // 链表的长度
    
    public AppQueue(){
      head = null;
      count = 0;//链表当前默认是空的
    }

    public long size() {
        return count;
    }

     public boolean isEmpty() {
        return size() == 0;
    }

    public void addToHead(T element) {
        head = new AppItem<T>(element, head);//分配新结点，用head引用数据指针
        count++;//链表节点加1
    }

    public T getHead() {//显示连表头结点内容
        return (head != null) ? head.data() : null;
    }
    //删除head表指定的节点，即表头
    public Object removeFromHead(){
        // Returns the removed AppItem node rather than its data; an empty list throws
        // NullPointerException at the next line.
        AppItem<T> pointer = head;
        head = head.next();
        count--;//链表数据减1
        return pointer;
    }

    public void addToTail(T element){
       //新建新节点
        AppItem<T> pointer = new AppItem<T>(element, null);
       
        if (head != null) {//头节点非空时接到尾部，否则新节点作为头节点
           AppItem<T> pointer2;
           // The loop has an empty body and stops on the last node, whose next is null.
           for (pointer2 = head; pointer2.next() != null; pointer2 = pointer2.next());
            //找到尾部节点
           pointer2.setNext(pointer);//把新节点放到尾部节点的link处
         }
        else
            head = pointer;
        
            count++;//链表数据+1
        } 
    //删除head表的尾部节点

    public T removeFromTail() {
        AppItem<T> pointer = head;//指针=表头
        AppItem<T> pre_position = null;
        // An empty list throws NullPointerException here because pointer starts as null.
        while (pointer.next() != null) {//一直到链表最后结点
            pre_position = pointer;
            pointer = pointer.next();
        }
        if (pre_position == null)//如果前面为空，那么表头也是空了
            head = null;
        else
            pre_position.setNext(null);
            count--;//链表节点-1
        
        return pointer.data;
    }

    /**
     * Removes only the first node whose data equals obj; when nothing matches, the list and count
     * stay unchanged.
     */
    public void remove(T obj){
        if(head!=null){
            AppItem<T> pointer = head;//指针指向表头
            AppItem<T> pre_position = null;//指针的前面结点
            LogWawa.i("==remove="+head);
            
            if(head!=null)
            	LogWawa.i("==remove="+head.data());
            
            // A match at head goes to removeFromHead; otherwise the loop looks one node ahead, so
            // pre_position ends as the predecessor of the match and pointer as the match itself.
            if(!head.data().equals(obj)){
                    while (pointer.next() != null) {//一直遍历到结尾
                        pre_position = pointer;
                        
                        if(pre_position.next().data().equals(obj)){
                        	pointer = pointer.next();
                        	break;
                        }
                        pointer = pointer.next();
                    }
                    // With no match the loop ends on the last node, and this check returns without
                    // changing anything.
                    if (!pointer.data().equals(obj))
                        return;
                    if (pre_position == null)
                        head = null;
                    else
                        pre_position.setNext(pointer.next());
                        count--;
                    
            	}else{
            		removeFromHead();
            	}
        }
    }


    // 返回obj的后继节点内容，obj为尾部或不存在时返回表头内容
    public T getNext(T obj) {
        // With 1, 2, 3: getNext(1) gives 2 and getNext(2) gives 3, but getNext(3) gives 1 because
        // the loop never tests the last node and falls back to head; an empty list throws
        // NullPointerException.
        AppItem<T> pointer = head;
        while (pointer.next() != null) {
        	if(pointer.data().equals(obj)){
             return pointer.next().data();
            
        	}
        	pointer = pointer.next();
        }
        
        return head.data();
    }

    		
    public T getTail() {
    	AppItem<T> pointer = head;
        while (pointer!=null&&pointer.next() != null) {
        
	        pointer = pointer.next();
	    }
    	
	   // Returns null for an empty list instead of throwing.
	   return pointer == null ? null : pointer.data;
    }
  
    public void print(){
    AppItem<T> p = head;
    // The do-while dereferences head before testing it, so an empty list throws
    // NullPointerException.
    do{
     System.out.println(p.toString());
     p=p.next;//p总是指向指向节点的下一个地址
     }while (p!=null);
   }
    
    public void clear(){
      head = null;
      count = 0;      
  }
    
    public boolean isContainsValue(T value){
    	AppItem<T> pointer = head;
    	
    	 // The loop skips the last node, and the tail check after it covers that node; an empty
    	 // list yields false.
    	 while (pointer!=null&&pointer.next() != null) {
        	if(pointer.data().equals(value)){
        		 return true;
            
        		}
    	 pointer = pointer.next();
    	 }
    	
    	  return getTail()!=null&&getTail().equals(value);
    }


    /**
     * Prints 2, 3 and then 1, which shows the wraparound in getNext.
     */
    public static void main(String[] args){
    	AppQueue<Integer> l = new AppQueue<Integer>();
        
        Integer a = 1;
        Integer b = 2;
        Integer c = 3;
        
        l.addToTail(a);
        l.addToTail(b);
        l.addToTail(c);
       
        System.out.println(l.getNext(a));
        System.out.println(l.getNext(b));
        System.out.println(l.getNext(c));
    }
}
