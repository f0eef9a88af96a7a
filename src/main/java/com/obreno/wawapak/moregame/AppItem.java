/*
 * Singly linked node for AppQueue, with data holding the payload and next the successor. The
 * one-argument constructor stores its value in i rather than data, so data() and toString see null
 * for such a node.
 */
package com.obreno.wawapak.moregame;

// 链表节点类  
class AppItem<T> {  
  // 单链表使用一个指针型变量来存储该节点的后继  
  public AppItem<T> next;  
  
  public T data;  

  public T i;
   
  // 构造节点,value:节点值,next:下一个节点的地址  
  public AppItem(T value,AppItem<T> next) {  
      this.data = value;  
      this.next=next;  
  }  
  
  public AppItem(T value) {  
      this.i = value;  
  }  
  
  // 返回下一个节点  
  public AppItem<T> next() {  
      return next;  
  }  
    
  // 取节点内容  
  public T data() {  
      return data;  
  }  
    
  // 将toItem设置为当前节点的后继节点  
  public void setNext(AppItem<T> toItem) {  
          this.next = toItem;  
  }  
    
  // 重载toString,将节点转成字符串的形式  
  @Override  
  public String toString(){  
      // Throws NullPointerException when data is null, as it is after the one-argument
      // constructor.
      return this.data.toString();  
  }   
}
